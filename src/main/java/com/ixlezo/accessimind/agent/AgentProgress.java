/*
 * Immutable snapshot of a run's progress that the overlay renders. The constructor turns null
 * texts into empty strings, trims them and clamps step to at least 0 and maxSteps to at least 1,
 * so the text methods need no null checks. title maps the phase to a label, and summaryLine puts
 * the step counter in front of it only once step is above 0.
 */
package com.ixlezo.accessimind.agent;

import com.ixlezo.accessimind.translation.RHelper;

import unnamed.TypeRegistry3;

/**
 * Observable progress shown by the visible agent overlay during a run.
 */
public final class AgentProgress {

    public enum Phase {
        STARTING,
        OBSERVING,
        THINKING,
        ACTING,
        VERIFYING,
        SEARCHING
    }

    public final Phase phase;
    public final String detail;
    public final int step;
    public final int maxSteps;
    public final String lastAction;

    public AgentProgress(Phase phase, String detail, int step, int maxSteps,
            String lastAction) {
        this.phase = phase;
        this.detail = detail == null ? "" : detail.trim();
        this.step = Math.max(0, step);
        // A floor of 1 keeps the counter from ever reading "/ 0".
        this.maxSteps = Math.max(1, maxSteps);
        this.lastAction = lastAction == null ? "" : lastAction.trim();
    }

    public String stepText() {
        return RHelper.trOrEn("Adım ", "Step ") + step + " / " + maxSteps;
    }

    public String summaryLine() {
        String phaseText = step > 0 ? stepText() + " • " + title() : title();
        return detail.isEmpty() ? phaseText : TypeRegistry3.builder(phaseText, ": ").append(detail).toString();
    }

    public String title() {
        switch (phase) {
        case STARTING:
            return RHelper.trOrEn("Hazırlanıyor", "Preparing");
        case OBSERVING:
            return RHelper.trOrEn("Ekran inceleniyor", "Inspecting screen");
        case THINKING:
            return RHelper.trOrEn("Adım planlanıyor", "Planning step");
        case ACTING:
            return RHelper.trOrEn("Adım uygulanıyor", "Executing step");
        case VERIFYING:
            return RHelper.trOrEn("Sonuç doğrulanıyor", "Verifying result");
        case SEARCHING:
            return RHelper.trOrEn("Ekranda aranıyor", "Searching screen");
        default:
            return "";
        }
    }
}
