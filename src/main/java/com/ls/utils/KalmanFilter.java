package com.ls.utils;

/**
 * One-dimensional Kalman filter for smoothing a noisy reading such as a beacon's RSSI. Readings
 * come without a control input, so the control factor acts on an input of 0.
 */
public class KalmanFilter {

    private static final float NO_CONTROL = 0f;

    private final float processNoise;
    private final float measurementNoise;
    private final float stateFactor;
    private final float controlFactor;

    private float state;
    private float covariance;
    private boolean initialized;

    /**
     * @param theProcessNoise     how much the true value may drift between readings
     * @param theMeasurementNoise how noisy one reading is
     * @param theStateFactor      how the state carries over from one reading to the next
     * @param theControlFactor    how a control input moves the state
     */
    public KalmanFilter(float theProcessNoise, float theMeasurementNoise, float theStateFactor, float theControlFactor) {
        processNoise = theProcessNoise;
        measurementNoise = theMeasurementNoise;
        stateFactor = theStateFactor;
        controlFactor = theControlFactor;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialState(float theState, float theCovariance) {
        state = theState;
        covariance = theCovariance;
        initialized = true;
    }

    /**
     * Predicts the next state and corrects it with the reading.
     */
    public void correctWithData(float theMeasurement) {
        float predicted = stateFactor * state + controlFactor * NO_CONTROL;
        float predictedCovariance = stateFactor * covariance * stateFactor + processNoise;
        float gain = predictedCovariance / (predictedCovariance + measurementNoise);
        state = predicted + gain * (theMeasurement - predicted);
        covariance = predictedCovariance - gain * predictedCovariance;
    }

    public float getCurrentState() {
        return state;
    }
}
