/*
 * Extends the GLS SARIMA monitor with fallbacks. Initialization falls back to the default
 * parameters of a model with the same specification, and optimize minimizes a sum of squares based
 * on the GLS concentrated likelihood, retrying with looser settings. After success, the residual
 * sum of squares is kept as the objective. The coefficient covariance is built from the inverted
 * curvature, scaled by the residual variance and adjusted by BaseTramoRoutine.calcDefVar. A null
 * result from optimize means the estimation failed.
 */
package be.cydaro.tramoseats;

import be.cydaro.arima.GlsArima;
import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.eco.DefaultLikelihoodEvaluation;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.ISsqFunctionMinimizer;
import be.cydaro.maths.functions.ISsqRealFunctionInstance;
import be.cydaro.maths.functions.SsqFunction;
import be.cydaro.maths.functions.SsqFunctionInstance;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.SymmetricMatrix;
import be.cydaro.sarima.GlsSArimaMonitor;
import be.cydaro.sarima.ISArimaDomain;
import be.cydaro.sarima.SArimaDomain;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;

public class DefArimaMonitor extends GlsSArimaMonitor
{

    @Override
    public IRParametersSet initialize(RegArimaModel<SArimaModel> regs)
    {
        IRParametersSet start = super.initialize(regs);
        if (start == null)
        {
            // When the parent gives no start values, a new model of the same specification
            // supplies its default parameters.
            SArimaModel def = new SArimaModel(regs.getArima().getSpecification());
            return def.getParameters();
        }
        else
        {
            return start;
        }
    }

    @Override
    public RegArimaEstimation<SArimaModel> optimize( RegArimaModel<SArimaModel> regs, IRParametersSet start )
    {
	SArimaSpecification spec = regs.getArima().getSpecification();
	ISArimaDomain domain = getDomain();
	// A configured domain is reused and its specification is overwritten with this model's, so
	// that domain keeps the last specification estimated.
	if ( domain == null )
	{
	    domain = new SArimaDomain( spec );
	}
	else
	{
	    domain.setSpecification( spec );
	}
	try
	{
                ISsqFunctionMinimizer fmin;
		if ( getMinimizer() != null )
		{
		    fmin = getMinimizer().ssqExemplar();
		}
		else
		{
		    fmin = new TramoMarquardt();
		}
		
		SsqFunction<RegArimaModel<SArimaModel>, DefaultLikelihoodEvaluation<ConcentratedLikelihood>>
			fn = new SsqFunction<RegArimaModel<SArimaModel>, DefaultLikelihoodEvaluation<ConcentratedLikelihood>>();
		GlsArima<SArimaModel> gls = new GlsArima<SArimaModel>();
		gls.setUseLogLikelihood( false );
		gls.setUseML( isUsingML() );
		fn.setAlgorithm( gls );
		fn.setExemplar( regs );
		fn.setDomain( domain );

		ISsqRealFunctionInstance istart = fn.ssqEvaluate( start );
		int iter = 0;
		m_obj = 0;
		// Makes at most three attempts. Each failure turns off exact ML and multiplies the
		// criterion by 10, so 0.001 becomes 0.01, then 0.1. Three failures leave iter at 3.
		while ( iter < 3 && !fmin.ssqMinimize( fn, istart ) )
		{
		    ++iter;
		    gls.setUseML( false );
		    fmin.setSsqConvergenceCriterion( fmin.getSsqConvergenceCriterion() * 10.0 );
		}
		if ( iter == 3 )
		{
		    return null;
		}
		m_obj = fmin.getSsqResult().getSsqValue();
		SsqFunctionInstance<RegArimaModel<SArimaModel>, DefaultLikelihoodEvaluation<ConcentratedLikelihood>>
			ifn = (SsqFunctionInstance<RegArimaModel<SArimaModel>, DefaultLikelihoodEvaluation<ConcentratedLikelihood>>)
			fmin.getSsqResult();
		RegArimaEstimation<SArimaModel> rslt = new RegArimaEstimation<SArimaModel>();
		rslt.setModel( ifn.getInstance() );
		rslt.setLikelihood( ifn.getEvaluation().getLikelihood() );
		Matrix pvar = null;
		// A failure inside this block leaves PVariance unset, but the estimation is still
		// returned.
		try
		{
		    pvar = SymmetricMatrix.inverse( fmin.getSsqCurvature() );
		    // Scales the inverse curvature by ssq / (n - nx - k), with nx regression and k ARMA
		    // parameters removed; for example, ssq 50, n 120, nx 5 and k 2 give 50/113.
		    pvar.mul( m_obj / ( rslt.getLikelihood().getN() - rslt.getLikelihood().getNx() - start.getCount() ) );
		    BaseTramoRoutine.calcDefVar( pvar, rslt.getLikelihood().getN(), rslt.getModel().getArima() );
		    rslt.setPVariance( pvar );
		}
		catch ( Exception err )
		{
		}
		return rslt;
	}
	catch ( Exception ex )
	{
	    // Any exception during setup or minimization gives null, the same result as three failed
	    // attempts.
	    return null;
	}
    }

    public double getObjective()
    {
	return m_obj;
    }
    private double m_obj;
}
