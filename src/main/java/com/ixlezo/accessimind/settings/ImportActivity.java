/*
 * Declares an activity that adds nothing to ManagerActivity and inherits all its behaviour.
 */
package com.ixlezo.accessimind.settings;

public class ImportActivity  extends ManagerActivity {

}
