/*
 * Stand-in for LiteRT-LM (com.google.ai.edge:litertlm-android), which no Maven registry serves:
 * not the real library; only the members the app calls. It holds no runtime, so an engine never
 * loads and the app reports the on-device model as unavailable.
 */
package com.google.ai.edge.litertlm;

public enum Backend { CPU, GPU }
