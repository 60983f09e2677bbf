package be.cydaro.seasonaladjustment;

/**
 * Coefficients from xestimation are laid out in this order: specific regressors, trading days,
 * leap year if present, Easter if present, then outliers. Example: 2 specific, 6 trading-day, leap
 * year, Easter and 3 outliers give trading days at 2..7, leap year at 8, Easter at 9 and outliers
 * at 10..12.
 */
public abstract class BaseSAModelEstimation {
    
    protected BaseSAModelEstimation(){
    }
    
    protected abstract be.cydaro.eco.CoefficientEstimation xestimation(int idx);
    protected abstract MissingValueEstimation mestimation(int idx);
    protected abstract BaseSAModelDefinition getSadef(); 
    
    
    /**
     * @param idx trading day effect  (0 <= idx < number of tdeffects)
     * @return the estimation of  trading day variable. Null if nothing
     */
    public be.cydaro.eco.CoefficientEstimation TDEstimation(int idx){
        int ntd=getSadef().getRegressionComponent().getTDRegsCount();
        // Returns null when idx is at or beyond the number of trading-day regressors.
        if (idx >= ntd)
            return null;
        return xestimation(tdpos()+idx);
    }
    
    /**
     * The trading-day block starts right after the specific regressors.
     */
    protected int tdpos(){
        return getSadef().getRegressionComponent().getSpecificRegressorsCount();        
    }
    
    
    public be.cydaro.eco.CoefficientEstimation leapYearEstimation(){
        if (! getSadef().getRegressionComponent().hasLeapYearEffect())
            return null;
        else
            return xestimation(leappos());
    }
    
    /**
     * The leap-year coefficient follows the trading-day block, at 8 in the class example.
     */
    protected int leappos(){
        return getSadef().getRegressionComponent().getSpecificRegressorsCount()+getSadef().getRegressionComponent().getTDRegsCount();
    }
    
    public be.cydaro.eco.CoefficientEstimation easterEstimation(){
        if (! getSadef().getRegressionComponent().hasEasterEffect())
            return null;
        else
            return xestimation(eastpos());
    }
    
    /**
     * The Easter index moves up one place when a leap-year coefficient precedes it.
     */
    protected int eastpos(){
        int i=getSadef().getRegressionComponent().getSpecificRegressorsCount()+getSadef().getRegressionComponent().getTDRegsCount();
        if (getSadef().getRegressionComponent().hasLeapYearEffect())
            i++;
        return i;
    }
    
    public OutlierEstimation outlierEstimation(int idx){
           if (idx >= getSadef().getRegressionComponent().getOutliersCount())
              return null;
        return new OutlierEstimation(xestimation(outpos()+idx),getSadef().getRegressionComponent().getOutliers().get(idx));
    }

    /**
     * The outlier block comes after every calendar coefficient, at 10 in the class example.
     */
    protected int outpos(){
        int i=getSadef().getRegressionComponent().getSpecificRegressorsCount()+getSadef().getRegressionComponent().getTDRegsCount();
        if (getSadef().getRegressionComponent().hasLeapYearEffect())
            i++;
        if (getSadef().getRegressionComponent().hasEasterEffect())
            i++;
        return i;
    }
 
    
    public be.cydaro.eco.CoefficientEstimation XEstimation(int idx){
        // Specific regressors occupy indices 0..count-1, so idx is passed on unchanged.
        if (idx >= getSadef().getRegressionComponent().getSpecificRegressorsCount())
              return null;
        return xestimation(idx);
    }    

    /**
     * Returns the linearized series
     * Note: in the multiplicative case the series is divided by the level
     * @return The linearized series
     */
    public be.cydaro.timeseries.simplets.TS linearizedSeries(boolean bTransformed){
        // All effects are removed on the transformed scale, with a single back-transformation at
        // the end. In the log case exp(a-b) is not exp(a)-exp(b), so the order matters.
        be.cydaro.timeseries.simplets.TS rslt=interpolatedSeries(true);
        be.cydaro.timeseries.simplets.TSDomain edom=getSadef().getSeries().getTS().getDomain();
        be.cydaro.timeseries.simplets.TS tmp=calendarEffect(edom,true);
        if(tmp != null)
            rslt=rslt.minus(tmp);
        tmp=outliersEffect(edom,true);
        if(tmp != null)
            rslt=rslt.minus(tmp);
        tmp=regressionEffects(edom,true);
        if(tmp != null)
            rslt=rslt.minus(tmp);
        if (! bTransformed){
            if (getSadef().getSeries().isLog())
                rslt.getValues().exp();
            rslt.getValues().mul(getSadef().getSeries().getUnit());
        }
        rslt.setDescription("Linearized series");
        return rslt;
    }

    /**
     * Returns the interpolated series
     * Note: in the multiplicative case the series is divided by the level
     * @return The series with interpolated values for missings
     */
    public be.cydaro.timeseries.simplets.TS interpolatedSeries(boolean bTransformed){
        be.cydaro.timeseries.simplets.TSDomain edom=getSadef().getSeries().getTS().getDomain();
        be.cydaro.timeseries.simplets.TS rslt=new be.cydaro.timeseries.simplets.TS(edom);
        double unit=getSadef().getSeries().getUnit();
        // The stored values are on the transformed scale (log and/or divided by unit), as the
        // back-transformation below shows.
        rslt.getValues().copy(getSadef().getSeries().getTS().getValues().getData());
        if (!bTransformed){
            if (getSadef().getSeries().isLog())
                rslt.getValues().exp();
            rslt.getValues().mul(unit);
        }
        if (getSadef().getSeries().getMissingsCount() > 0){
            // Missing estimations are read in order 0..count-1. Each one overwrites the value at
            // its own position.
            for (int i=0; i<getSadef().getSeries().getMissingsCount(); ++i){
                MissingValueEstimation m=mestimation(i);
                int idx=m.getPosition();
                double val=m.getValue();
                // Example: val=ln 2 with unit 1000 gives 2000 when the series is log.
                if (!bTransformed){
                    if (getSadef().getSeries().isLog())
                        val=Math.exp(val);
                    val*=unit;
                }
                rslt.setValue(idx, val);
            }
        }
        rslt.setDescription("Interpolated series");
        return rslt;
    }
    
    /**
     * Returns the calendar effect series (trading days effect + easter effect)
     * Note: in the multiplicative case the series is a ratio y/yl
     * @param domain The domain of the returned series
     * @return The calendar effect series
     */
    public be.cydaro.timeseries.simplets.TS calendarEffect(be.cydaro.timeseries.simplets.TSDomain domain,boolean bTransformed){
        be.cydaro.timeseries.simplets.TS rslt=new be.cydaro.timeseries.simplets.TS(domain);
        int n=domain.getCount();
        double[] tmp=new double[n];
        // The provider is cloned before setDomain so the definition's provider keeps the series
        // domain. The requested domain may differ from that of the series.
        ec.seasonaladjustment.ICalendarEffectsProvider provider = (ec.seasonaladjustment.ICalendarEffectsProvider) getSadef().getRegressionComponent().getCalendarEffectsProvider().clone();
        provider.setDomain(domain);
        java.util.List<ec.timeseries.ITS<?>> regs=provider.tradingDays(getSadef().getRegressionComponent().getTradingDaysEffect(),getSadef().getRegressionComponent().hasLeapYearEffect());
        int ix=tdpos();
        for (ec.timeseries.ITS<?> s : regs){   
            ec.data.IDataSet val = s.getValues();
            // Coefficients are consumed in list order from tdpos. The Easter index below matches
            // eastpos only if the list holds exactly the trading-day regressors plus, when
            // present, the leap-year one.
            double c=xestimation(ix++).getValue();
            for (int j=0; j < n; ++j){
                tmp[j]+=val.get(j)*c;
            }
        }
        if (getSadef().getRegressionComponent().hasEasterEffect()){
            ec.timeseries.ITS<?> s=provider.easter();
            ec.data.IDataSet val = s.getValues();
            // ix now points just past the last trading-day or leap-year coefficient.
            double c=xestimation(ix).getValue();
            for (int j=0; j < n; ++j){
                tmp[j]+=val.get(j)*c;
            }
        }
        rslt.getValues().copy(tmp);
        // In the log case exp turns the effect into a multiplicative factor without the unit, for
        // example 0.02 becomes about 1.0202. Otherwise the effect is scaled by the unit.
        if (!bTransformed){
            if (getSadef().getSeries().isLog())
                rslt=rslt.exp();
            else
                rslt=rslt.times(getSadef().getSeries().getUnit());
        }
        rslt.setDescription("Calendar effect");
        return rslt;
    }

    /**
     * Returns the outlier effect series
     * Note: in the multiplicative case the series is a ratio y/yl
     * @param domain The domain of the returned series
     * @return The outlier effect series
     */
    public be.cydaro.timeseries.simplets.TS outliersEffect(be.cydaro.timeseries.simplets.TSDomain domain, boolean bTransformed){
        be.cydaro.timeseries.simplets.TS rslt=new be.cydaro.timeseries.simplets.TS(domain);
        int n=domain.getCount();
        java.util.List<be.cydaro.eco.tsregression.TSOutlier> outliers = getSadef().getRegressionComponent().getOutliers();
        int ix=outpos();
        double[] reg=new double[n];
        // Each outlier consumes one coefficient, in list order, starting at outpos.
        for (be.cydaro.eco.tsregression.TSOutlier tso : outliers){   
            double c=xestimation(ix++).getValue();
            double[] d=tso.data(domain);
            for (int j=0; j < n; ++j){
                if (d[j] != 0){
                    reg[j] += d[j]*c;
                    d[j]=0;
                }
            }
        }
        
        rslt.getValues().copy(reg);
        if (!bTransformed){
            if(getSadef().getSeries().isLog())
                rslt=rslt.exp();
            else
                rslt=rslt.times(getSadef().getSeries().getUnit());
        }
        rslt.setDescription("Outliers effect");
        return rslt;
    }  
    
    /**
     * Returns the aggregated effect of the detrministic regression effects
     * Note: in the multiplicative case the series is a ratio y/yl
     * @param domain The domain of the returned series
     * @return The regression effects series
     */
    public be.cydaro.timeseries.simplets.TS regressionEffects(be.cydaro.timeseries.simplets.TSDomain domain, boolean bTransformed){
        be.cydaro.timeseries.simplets.TS rslt=new be.cydaro.timeseries.simplets.TS(domain);
        int n=domain.getCount();
        double[] tmp=new double[n];
        double[][] regs = getSadef().getRegressionComponent().getSpecificRegressors().data(domain);
        // A null array adds nothing. Row i of regs uses coefficient i.
        if (regs != null){
            for (int i=0; i<regs.length; ++i){
                double c=xestimation(i).getValue();
                for (int j=0; j<n; ++j){
                    tmp[j]+=regs[i][j]*c;
                }
            }
        }
        rslt.getValues().copy(tmp);
        if (!bTransformed){
            if (getSadef().getSeries().isLog())
                rslt=rslt.exp();
            else
                rslt=rslt.times(getSadef().getSeries().getUnit());
        }
        rslt.setDescription("Regressors effect");
        return rslt;
    }
 
    /**
     * Returns the effec of a particular regressor
     * Note: in the multiplicative case the series is a ratio y/yl
     * @param domain The domain of the returned series
     * @return The regressor effect series
     */
    public be.cydaro.timeseries.simplets.TS regressionEffect(be.cydaro.timeseries.simplets.TSDomain domain, int idx, boolean bTransformed){
        be.cydaro.timeseries.simplets.TS rslt=new be.cydaro.timeseries.simplets.TS(domain);
        int n=domain.getCount();
        double[] tmp=new double[n];
        double[] reg = getSadef().getRegressionComponent().getSpecificRegressors().get(idx).data(domain);
        double c=xestimation(idx).getValue();
        for (int j=0; j<n; ++j)
            tmp[j]=reg[j]*c;
        rslt.getValues().copy(tmp);
        if (!bTransformed){
            if (getSadef().getSeries().isLog())
                rslt=rslt.exp();
            else
                rslt=rslt.times(getSadef().getSeries().getUnit());
        }
        rslt.setDescription(getSadef().getRegressionComponent().getSpecificRegressors().get(idx).getDescription()+" effect");
        return rslt;
    }
    
    /**
     * Returns the combined effect of the regressors with the given effect ComponentType  
     * @param domain The domain of the returned series
     * @param effect The regressor ComponentType
     * @return The regression effect series
     */
    public be.cydaro.timeseries.simplets.TS regressionEffect(be.cydaro.timeseries.simplets.TSDomain domain, ec.seasonaladjustment.ComponentType effect, boolean bTransformed){
        be.cydaro.timeseries.simplets.TS rslt=new be.cydaro.timeseries.simplets.TS(domain);
        int n=domain.getCount();
        double[] tmp=new double[n];
        be.cydaro.eco.tsregression.TSRegressors regs = getSadef().getRegressionComponent().getSpecificRegressors();
         for (int i=0; i<regs.getCount(); ++i){
             // Series selects every regressor, whatever its own effect.
             if (effect == ec.seasonaladjustment.ComponentType.Series || regs.get(i).getEffect() == effect){
                 double[] reg=regs.get(i).data(domain);
                 double c=xestimation(i).getValue();
                 for (int j=0; j<n; ++j){
                     tmp[j]+=reg[j]*c;
                 }
             }
         }
        rslt.getValues().copy(tmp);
        if (!bTransformed){
            if (getSadef().getSeries().isLog())
                rslt=rslt.exp();
            else
                rslt=rslt.times(getSadef().getSeries().getUnit());
        }
        rslt.setDescription("Regs effect on "+effect.toString());
        return rslt;
    }
    
    /**
     * Returns the outlier effect series for a particular outlier code (e.g ao)
     * Note: in the multiplicative case the series is a ratio y/yl
     * @param domain The domain of the returned series
     * @param code The outlier code (e.g. ao, ls, ...)
     * @return The outlier effect series
     */
    public be.cydaro.timeseries.simplets.TS outliersEffect(be.cydaro.timeseries.simplets.TSDomain domain, String code, boolean bTransformed){
        be.cydaro.timeseries.simplets.TS rslt=new be.cydaro.timeseries.simplets.TS(domain);
        int n=domain.getCount();
        String ucode=code.toUpperCase();
        java.util.List<be.cydaro.eco.tsregression.TSOutlier> outliers = getSadef().getRegressionComponent().getOutliers();
        int ix=outpos();
        double[] reg=new double[n];
        for (be.cydaro.eco.tsregression.TSOutlier tso : outliers){
            // The code is upper-cased before comparison, so only outliers whose stored code is
            // upper case can match.
            if (tso.getOutlier().getCode().equals(ucode)){
                double c=xestimation(ix).getValue();
                double[] d=tso.data(domain);
                for (int j=0; j < n; ++j){
                    if (d[j] != 0){
                        reg[j] += d[j]*c;
                        d[j]=0;
                    }
                }
            }
            // Advances for every outlier, matched or not, so ix stays aligned with the outlier's
            // place in the list.
            ++ix;
        }
        
        rslt.getValues().copy(reg);
        if (!bTransformed){
            if(getSadef().getSeries().isLog())
                rslt=rslt.exp();
            else
                rslt=rslt.times(getSadef().getSeries().getUnit());
        }
        rslt.setDescription("outlier-"+ucode+" effect");
        return rslt;
    }
    
    
    /**
     * Returns the outlier effect on a particular ComponentType
     * Note: in the multiplicative case the series is a ratio y/yl
     * @param domain the domain
     * @param effect the compomentType (seasonal, trend, irregular, series)
     * @return the outlier effect
     */
    public be.cydaro.timeseries.simplets.TS outliersEffect(be.cydaro.timeseries.simplets.TSDomain domain, ec.seasonaladjustment.ComponentType effect, boolean bTransformed){
        be.cydaro.timeseries.simplets.TS rslt=new be.cydaro.timeseries.simplets.TS(domain);
        int n=domain.getCount();
        java.util.List<be.cydaro.eco.tsregression.TSOutlier> outliers = getSadef().getRegressionComponent().getOutliers();
        int ix=outpos();
        double[] reg=new double[n];
        for (be.cydaro.eco.tsregression.TSOutlier tso : outliers){
            // Series selects every outlier.
            if (effect == ec.seasonaladjustment.ComponentType.Series || tso.getEffect() == effect){
                double c=xestimation(ix).getValue();
                double[] d=tso.data(domain);
                for (int j=0; j < n; ++j){
                    reg[j] += d[j]*c;
                }
            }
            // Advances even for skipped outliers so coefficients stay aligned.
            ++ix;
        }
        
        rslt.getValues().copy(reg);
        if (!bTransformed){
            if(getSadef().getSeries().isLog())
                rslt=rslt.exp();
            else
                 rslt=rslt.times(getSadef().getSeries().getUnit());
        }
        rslt.setDescription("outlier-"+effect.toString()+" effect");
        return rslt;
    }
    
    /**
     * The combinaed effect of all the deterministic effects for the given component
     * @param domain the domain
     * @param effect the component type (should be seasonal, irregular, trend, series or calendar)
     * @return the deterministic effect
     */
    public be.cydaro.timeseries.simplets.TS deterministicEffect(be.cydaro.timeseries.simplets.TSDomain domain, ec.seasonaladjustment.ComponentType effect, boolean bTransformed){
        // The parts are summed on the transformed scale and back-transformed once. In the log case
        // this yields the product of the individual factors.
        be.cydaro.timeseries.simplets.TS rslt=regressionEffect(domain,effect, true);
        be.cydaro.timeseries.simplets.TS o=outliersEffect(domain,effect, true);
        if (rslt == null)
            rslt = o;
        else if (o != null)
            rslt=rslt.plus(o);
        // The calendar effect counts only towards the seasonal component and the whole series.
        if (effect==ec.seasonaladjustment.ComponentType.Seasonal || effect==ec.seasonaladjustment.ComponentType.Series){
            be.cydaro.timeseries.simplets.TS c=calendarEffect(domain,true);
            if (rslt == null)
                rslt = c;
            else if (c != null)
                rslt=rslt.plus(c);
        }
        if (rslt == null)
            return null;
        if (!bTransformed){
            if(getSadef().getSeries().isLog())
                rslt=rslt.exp();
            else
                rslt=rslt.times(getSadef().getSeries().getUnit());
        }
        rslt.setDescription("Deterministic effect on "+effect.toString());
        return rslt;
    }
    
    /**
     * The estimation of a missing value
     * @param pos the ordered position of the missing value
     * @return the estimation
     */
    public MissingValueEstimation missingValueEstimation(int pos){
        return mestimation(pos);
    }
    
    /**
     * The estimation of all outliers
     * @return the list of the outlier estimations
     */
    public java.util.List<OutlierEstimation> outliersEstimation(){
        // One entry per outlier, in list order.
        java.util.List<OutlierEstimation> o=new java.util.ArrayList<>();
        int n=getSadef().getRegressionComponent().getOutliersCount();
        for (int i=0; i<n; ++i)
            o.add(outlierEstimation(i));
        return o;
    }
    
    /**
     * The estimation of all missings
     * @return the list of the missing value estimations
     */
    public java.util.List<MissingValueEstimation> missingValuesEstimation(){
        java.util.List<MissingValueEstimation> m=new java.util.ArrayList<>();
        int n=getSadef().getSeries().getMissingsCount();
        for (int i=0; i<n; ++i)
            m.add(missingValueEstimation(i));
        return m;
    }
}
