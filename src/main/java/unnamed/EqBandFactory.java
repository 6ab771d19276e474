/*
 * Builds an enabled Android DynamicsProcessing equalizer band from a cutoff frequency in hertz and
 * a gain in decibels, passing both values through unchanged.
 */
package unnamed;

import android.media.audiofx.DynamicsProcessing;

public abstract class EqBandFactory {

  public static DynamicsProcessing.EqBand createEqBand(float frequency, float gain){

      DynamicsProcessing.EqBand band = new DynamicsProcessing.EqBand(
              /* enabled = */ true,
              /* cutoffFrequency = */ frequency,
              /* gain = */ gain
      );

      return band;
  }
}
