package be.cydaro.ssf;

/**
 *	Initializer for the fast filter.
 */

public class FastInitializer
	implements	IFastInitializer<ISsf>,
							IFastArrayInitializer<ISsf>
	{
	/**
	 *	Runs the diffuse initialization and copies the resulting Kalman
	 *	@c State to a @c FastState.
	 *
	 *	@param	ssf		The state space form
	 *	@param	data	The observations
	 *	@param	fstate	The output fast filter state
	 *	@param	rslts	The filtering results
	 *
	 *	@return		The length of the diffuse part, or a negative value on failure
	 */
	public int initialize(ISsf ssf,ISsfData data,FastState fstate
		,IFastFilteringResults rslts)
		{
		State state = new State(ssf.getStateDim(),data.hasData());
		DKInitializer dk = new DKInitializer();
		IFilteringResults frslts = (IFilteringResults)rslts;
		// The exact diffuse filter runs on a full State, and the fast state takes over after it.
		// rslts must also implement IFilteringResults.
		int ndiffuse = dk.initialize(ssf,data,state,frslts);
		if (ndiffuse < 0)
			return ndiffuse;
		// The fast state is built separately and only then copied, so fstate changes only when
		// construction succeeds.
		FastState tmp = new FastState(ssf,state,ndiffuse);
		fstate.copy(tmp);
		return ndiffuse;
		}
	public int initialize(ISsf ssf,ISsfData data,FastArrayState fstate
		,IFastArrayFilteringResults rslts)
		{
		State state = new State(ssf.getStateDim(),data.hasData());
		DKInitializer dk = new DKInitializer();
		IFilteringResults frslts = (IFilteringResults)rslts;
		int ndiffuse = dk.initialize(ssf,data,state,frslts);
		if (ndiffuse < 0)
			return ndiffuse;
		FastArrayState tmp = new FastArrayState(ssf,state,ndiffuse);
		fstate.copy(tmp);
		return ndiffuse;
		}
	}
