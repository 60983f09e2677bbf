package be.cydaro.eco;

/**
 * Diffuse likelihood of a regression model, b concentrated out. The coefficients follow the
 * conventions of ConcentratedLikelihood, with n the number of non-diffuse observations.
 */
public class DiffuseConcentratedLikelihood extends DiffuseLikelihood {
}
