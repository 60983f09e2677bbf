/*
 * Builds a seasonal-adjustment decomposition in three layers: raw model components, stochastic
 * components and final components that include regression effects. Callers fill getComponents()
 * and then call complete(). complete() first derives the stochastic layer, only for multiplicative
 * decompositions, by bias correction or exponentiation. It then derives the final layer by
 * multiplying or adding each component's regression effect. In both derived layers the Series
 * entry comes from the regression model, and SeasonallyAdjusted is recomputed from it and the
 * Seasonal entry; the ISADecomposition queries read the final layer only.
 */
package be.cydaro.seasonaladjustment;

import be.cydaro.timeseries.simplets.TS;

import ec.seasonaladjustment.ComponentInformation;
import ec.seasonaladjustment.ComponentType;
import ec.seasonaladjustment.DecompositionType;
import ec.seasonaladjustment.IBiasCorrector;
import ec.seasonaladjustment.IRegModelEstimation;
import ec.seasonaladjustment.ISADecomposition;
import ec.timeseries.ITS;

public class RegSADecomposition implements ISADecomposition, Cloneable{
    /**
     * m_stochastics stays null for non-multiplicative decompositions; completeStochastics then
     * returns early and completeFinals reads m_components instead.
     */
    private SADecomposition m_finals, m_stochastics;
    private final SADecomposition m_components;
    DecompositionType m_type;

    public RegSADecomposition( DecompositionType type) {
        m_type=type;
        this.m_components = new SADecomposition();
        
        if (type == DecompositionType.Multiplicative)
            m_stochastics = new SADecomposition();
        m_finals = new SADecomposition();
    }
    
    /**
     * Each layer gets its own map, but the TS objects are shared with the source because the
     * SADecomposition copy constructor copies only the map.
     */
    public RegSADecomposition(RegSADecomposition decomposition){
        m_components=new SADecomposition(decomposition.m_components);
        m_finals=new SADecomposition(decomposition.m_finals);
        if (decomposition.m_stochastics != null)
            m_stochastics=new SADecomposition(decomposition.m_stochastics);
        m_finals=new SADecomposition(m_finals);
        m_type=decomposition.m_type;
    }
    
    public SADecomposition getComponents() {
        return m_components;
    }
    
    public SADecomposition getStochastics() {
        return m_stochastics;
    }
    
    public SADecomposition getFinals() {
        return m_finals;
    }
    
    /**
     * Stochastics must be completed first, because the multiplicative branch of completeFinals
     * iterates m_stochastics.
     */
    public void complete(IRegModelEstimation reg, IBiasCorrector bias) {
        completeStochastics(reg, bias);
        completeFinals(reg);
    }

    
    private void completeStochastics(IRegModelEstimation reg, IBiasCorrector bias) {
        if (m_stochastics == null)
            return;
        // When the bias corrector accepts the components, its corrected series replace them; a
        // null correction leaves that key absent from the stochastic layer rather than falling
        // back to exponentiation.
        if (bias != null && bias.process(m_components)) {
            for (SaId key : m_components.m_series.keySet()) {
                // Selects every Value entry except Series and SeasonallyAdjusted, plus every
                // Forecast entry; the two excluded entries are rebuilt after the loop.
                if ((key.info == ComponentInformation.Value
                        && key.type != ComponentType.Series && key.type != ComponentType.SeasonallyAdjusted)
                        || key.info == ComponentInformation.Forecast) {
                    ITS<?> s = bias.correctedSeries(key.type, key.info);
                    if (s != null) {
                        TS ts = new TS(s);
                        ts.setDescription(m_components.m_series.get(key).getDescription());
                        m_stochastics.m_series.put(key, ts);
                    }
                }
            }
        } else {
            for (SaId key : m_components.m_series.keySet()) {
                if ((key.info == ComponentInformation.Value
                        && key.type != ComponentType.Series && key.type != ComponentType.SeasonallyAdjusted)
                        || key.info == ComponentInformation.Forecast) {
                    // Without bias correction each component is taken back from log scale by plain
                    // exponentiation, keeping its description.
                    TS ts = m_components.m_series.get(key).exp();
                    ts.setDescription(m_components.m_series.get(key).getDescription());
                    m_stochastics.m_series.put(key, ts);
                }
            }
        }
        TS serie = new TS(reg.getLinearizedSeries());
        m_stochastics.addSeries(serie, ComponentType.Series, ComponentInformation.Value);
        TS seas = m_stochastics.series(ComponentType.Seasonal, ComponentInformation.Value);
        TS sa = null;
        // Without a seasonal component the adjusted series is a copy of the series; otherwise it
        // is series divided by seasonal, e.g. 120 / 1.2 = 100.
        if (seas == null) {
            sa = new TS(serie);
        } else {
            sa = serie.div(seas);
        }
        sa.setDescription(SADecomposition.getComponentDescription(ComponentType.SeasonallyAdjusted));
        m_stochastics.addSeries(sa, ComponentType.SeasonallyAdjusted, ComponentInformation.Value);
    }
    
    private void completeFinals(IRegModelEstimation reg) {
        if (m_type == DecompositionType.Multiplicative) {
            // Iterates the stochastic layer, so keys without a stochastic counterpart get no final
            // series; a component with a regression effect becomes stochastic times effect, e.g.
            // 100 × 1.05 = 105.
            for (SaId key : m_stochastics.m_series.keySet()) {
                if ((key.info == ComponentInformation.Value
                        && key.type != ComponentType.Series && key.type != ComponentType.SeasonallyAdjusted)
                        || key.info == ComponentInformation.Forecast) {
                    TS s = m_stochastics.m_series.get(key);
                    ITS<?> c = reg.regressionEffect(s.getDomain(), key.type);
                    TS ts = null;
                    if (c != null) {
                        ts = s.times(new TS(c));
                    } else {
                        ts = new TS(s);
                    }
                    ts.setDescription(SADecomposition.getComponentDescription(key.type));
                    m_finals.m_series.put(key, ts);
                }
            }
            TS serie = new TS(reg.getInterpolatedSeries());
            m_finals.addSeries(serie, ComponentType.Series, ComponentInformation.Value);
            TS seas = m_finals.series(ComponentType.Seasonal, ComponentInformation.Value);
            TS sa = null;
            if (seas == null) {
                sa = new TS(serie);
            } else {
                sa = serie.div(seas);
            }
            sa.setDescription(SADecomposition.getComponentDescription(ComponentType.SeasonallyAdjusted));
            m_finals.addSeries(sa, ComponentType.SeasonallyAdjusted, ComponentInformation.Value);
        } else {
            // Additive case: the final component is the component plus its regression effect on
            // the same domain, e.g. 10 + 2 = 12, or a plain copy when the model gives no effect
            // for that type.
            for (SaId key : m_components.m_series.keySet()) {
                if ((key.info == ComponentInformation.Value
                        && key.type != ComponentType.Series && key.type != ComponentType.SeasonallyAdjusted)
                        || key.info == ComponentInformation.Forecast) {
                    TS s = m_components.m_series.get(key);
                    ITS<?> c = reg.regressionEffect(s.getDomain(), key.type);
                    TS ts = null;
                    if (c == null) {
                        ts = new TS(s);
                    } else {
                        ts = s.plus(new TS(c));
                    }
                    ts.setDescription(SADecomposition.getComponentDescription(key.type));
                    m_finals.m_series.put(key, ts);
                }
            }
            TS serie = new TS(reg.getInterpolatedSeries());
            if (serie != null) {
                m_finals.addSeries(serie, ComponentType.Series, ComponentInformation.Value);
                TS seas = m_finals.series(ComponentType.Seasonal, ComponentInformation.Value);
                TS sa = null;
                if (seas == null) {
                    sa = new TS(serie);
                } else {
                    // Additive adjustment subtracts the seasonal, e.g. 120 - 20 = 100.
                    sa = serie.minus(seas);
                }
                sa.setDescription(SADecomposition.getComponentDescription(ComponentType.SeasonallyAdjusted));
                m_finals.addSeries(sa, ComponentType.SeasonallyAdjusted, ComponentInformation.Value);
            }
        }
    }
    
//---- ISADecomposition ---------------------------------------
    @Override
    public ITS<?> component(ComponentType ctype, ComponentInformation info) {
        // Answers from the final layer only, so every query returns null until complete() has
        // filled it.
        return m_finals.series(ctype, info);
    }

    @Override
    public ITS<?> seasonalComponent() {
        return m_finals.seasonalComponent();
    }

    @Override
    public ITS<?> seasonallyAdjustedSeries() {
        return m_finals.seasonallyAdjustedSeries();
    }
    
    @Override
    public Object clone(){
        return new RegSADecomposition(this);
    }

    public DecompositionType getDecompositionType() {
        return m_type;
    }
}
