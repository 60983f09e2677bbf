/*
 * Groups the seven option objects that configure a Tramo run. The default constructor gives each
 * option its own defaults, while the copy constructor and clone copy each option through its copy
 * constructor. Setters store the given object without copying, so the caller and the specification
 * then share it. isFullEstimation derives a flag from the outlier and identification options.
 */
package be.cydaro.tramoseats;

import java.io.Serializable;

public class TramoSpecification implements Serializable, Cloneable {

    private static final long serialVersionUID = 5137813477014338379L;

    private DataTransformationOption m_dt;
    private TramoAlgorithmOption m_alg;
    private ArimaSpecification m_arima;
    private CalendarEffectOption m_ce;
    private OutliersDetectionOption m_od;
    private ModelIdentificationOption m_mi;
    private TramoForecastOption m_f;

    /**
     * Initialize the specification
     */
    public TramoSpecification() {
        m_dt = new DataTransformationOption();
        m_alg = new TramoAlgorithmOption();
        m_arima = new ArimaSpecification();
        m_ce = new CalendarEffectOption();
        m_od = new OutliersDetectionOption();
        m_mi = new ModelIdentificationOption();
        m_f = new TramoForecastOption();
    }

    /**
     * Creates this specification as a copy of another one.
     *
     * @param spec The specification used for the initialization
     */
    public TramoSpecification(TramoSpecification spec) {
        // Each option is copied, so changes to the copy leave spec untouched.
        m_dt = new DataTransformationOption(spec.m_dt);
        m_alg = new TramoAlgorithmOption(spec.m_alg);
        m_arima = new ArimaSpecification(spec.m_arima);
        m_ce = new CalendarEffectOption(spec.m_ce);
        m_od = new OutliersDetectionOption(spec.m_od);
        m_mi = new ModelIdentificationOption(spec.m_mi);
        m_f = new TramoForecastOption(spec.m_f);
    }

    /**
     * Set all the components of the specification to their default value.
     */
    public void setDefault() {
        // Resets the held objects in place, so anyone holding them through a getter sees the
        // reset.
        m_dt.setDefault();
        m_alg.setDefault();
        m_arima.setDefault();
        m_ce.setDefault();
        m_od.setDefault();
        m_mi.setDefault();
        m_f.setDefault();
    }

    public boolean isFullEstimation() {
        // True only when outlier detection is not none, inic exceeds 1 and idif exceeds 1 without
        // being 2; for example idif 3 gives true and idif 2 gives false.
        return (!m_od.isNone() && m_mi.getInic() > 1 && m_mi.getIdif() > 1 && m_mi.getIdif() != 2);
    }

    @Override
    public Object clone() {
        // Built with the copy constructor rather than super.clone, so the option objects are not
        // shared.
        return new TramoSpecification(this);
    }

    public DataTransformationOption getTransformation() {
        return m_dt;
    }

    public void setTransformation(DataTransformationOption value) {
        // Stores the reference; later changes made by the caller affect this specification.
        this.m_dt = value;
    }

    public TramoAlgorithmOption getAlgorithm() {
        return m_alg;
    }

    public void setAlgorithm(TramoAlgorithmOption value) {
        this.m_alg = value;
    }

    public ArimaSpecification getArimaSpecification() {
        return m_arima;
    }

    public void setArimaSpecification(ArimaSpecification value) {
        this.m_arima = value;
    }

    public CalendarEffectOption getCalendarEffect() {
        return m_ce;
    }

    public void setCalendarEffect(CalendarEffectOption value) {
        this.m_ce = value;
    }

    public OutliersDetectionOption getOutliersDetection() {
        return m_od;
    }

    public void setOutliersDetection(OutliersDetectionOption value) {
        this.m_od = value;
    }

    public ModelIdentificationOption getModelIdentification() {
        return m_mi;
    }

    public void setModelIdentification(ModelIdentificationOption value) {
        this.m_mi = value;
    }

    public TramoForecastOption getForecast() {
        return m_f;
    }

    public void setForecast(TramoForecastOption value) {
        this.m_f = value;
    }
}
