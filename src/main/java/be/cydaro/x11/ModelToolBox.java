package be.cydaro.x11;

/**
 * Set of tools used to modify/finetune a Model-Based Estimator.
 *
 */
public class ModelToolBox {

	/**
	 * Returns the current normalizer
	 */
	public INormalizer getNormalizer() {
		// Each getter returns null until the matching setter has been called.
		return m_nrml;
	}

	/**
	 * Returns the current growth computer
	 */
	public IGrowthComputer getGrowthComputer() {
		return m_grwth;
	}

	/**
	 * Returns the current H-filters selector
	 */
	public IHFilterSelector getFilterSelector() {
		return m_hfilsel;
	}

	/**
	 * Sets the normalizer
	 * 
	 * @param value the new normalizer
	 */
	public void setNormalizer(INormalizer value) {
		m_nrml = value;
	}

	/**
	 * Sets the growth computer
	 * 
	 * @param value the new growth computer
	 */
	public void setGrowthComputer(IGrowthComputer value) {
		m_grwth = value;
	}

	/**
	 * Package-private, unlike the other setters, so only classes in be.cydaro.x11 can replace the
	 * filter selector.
	 */
	void setFilterSelector(IHFilterSelector value) {
		m_hfilsel = value;
	}

	private INormalizer m_nrml;
	private IGrowthComputer m_grwth;
	private IHFilterSelector m_hfilsel;
}
