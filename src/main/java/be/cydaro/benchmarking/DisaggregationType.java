package be.cydaro.benchmarking;

/**
 * Type of disaggregation models.
 */
public enum DisaggregationType {
	/**
	 * Values of the disaggregation model type.
	 */
	Level,
	ApproximatedLog,
	Log,
}
