/*
 * Enumerates three named options with no fields or behaviour attached.
 */
package be.cydaro.benchmarking;

public enum SsfOption {
    DKF,
    AKF_Fixed,
    AKF_Diffuse
}
