/*
 * Adds no behaviour of its own. It is a TramoDomain built from the given specification and used as
 * a plain seasonal ARIMA domain.
 */
package be.cydaro.sarima;

import be.cydaro.tramoseats.TramoDomain;

/**
 * Plain domain of a seasonal ARIMA model: the AR and MA blocks are kept stable, without any
 * unit-root check (the unit-root bound of the Tramo domain stays at 1).
 */
public class SArimaDomain extends TramoDomain {

    /**
     * @param spec The specification of the model
     */
    public SArimaDomain(SArimaSpecification spec) {
        super(spec);
    }
}
