/*
 * Estimates beacon distance from signal strength in two independent ways. calculateDistance uses a
 * log-distance formula with an exponent chosen by RSSI range, and computeAccuracySDK uses a
 * ratio-based power curve.
 */
package com.ls.utils;

public final class DistanceUtils {
    private static final float N = 2.2f;

    /**
     * The constructor.
     */
    private DistanceUtils() {
    }

    /**
     * Function to calculate distance using RSSI value
     * @param measuredPower
     * @param rssi
     * @return
     */
    public static float calculateDistance(float measuredPower, float rssi) {
        return (float) Math.pow(10d, (measuredPower - rssi) / (10 * getN(rssi)));
    }
    
    // Path loss exponent picked by signal strength range
    private static float getN(float rssi){
        float N = 0.00000001f;
        rssi = -rssi;
        // Any signal weaker than -99 uses the last exponent, so the starting value survives only
        // for NaN input.
        if (rssi<=75){
            N = 0.99657845f;
        }else if (rssi<=79 && rssi>75) {
            N = 1.4671323f;
        }else if (rssi<=83 && rssi>79) {
            N = 1.8270605f;
        }else if (rssi<=88 && rssi>83) {
            N = 2.2890825f;
        }else if (rssi<=95 && rssi>88) {
            N = 2.9557235f;
        }else if (rssi<=98 && rssi>95) {
            N = 3.0765662f;
        }else if (rssi<=99 && rssi>98) {
            N = 2.9897354f;
        }else if (rssi>99) {
            N = 2.9342647f;
        }
        
        return N;
    }
    
    public static double computeAccuracySDK(float rssi,int txPower){
        double accuracy;
        // An rssi of 0 returns -1 to signal that there is no estimate.
        if(rssi == 0){
            accuracy = -1.0;
        }
        else{
            double ratio = rssi/txPower;
            // For rssi -59, 59 cubed is 205379, whose remainder mod 10 is 9, so the correction is
            // 0.96 + 9/150 = 1.02. With txPower also -59 the ratio is 1 and the result is 1.02.
            double rssiCorrection = 0.96+ Math.pow(Math.abs(rssi),3.0)%10.0/150.0;
            if (ratio<=1.0){
                accuracy = Math.pow(ratio,9.98)*rssiCorrection;
            }else{
                accuracy = (0.103 + 0.89978 * Math.pow(ratio,7.71)) * rssiCorrection;
            }
        }
        return accuracy;
    }

}
