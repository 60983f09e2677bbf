package be.cydaro.x11;

class MultiCalcYValue implements ICalcYValue {
	
	/* (non-Javadoc)
	 * @see be.cydaro.x11.ICalcYValue#calc(double, double, double, double)
	 */
	@Override
	public double calc(double meanday, double val, double xbar, double ndays) {
		// xbar is ignored; the result is meanday times the observation, minus ndays.
		return meanday * val - ndays;
	}
}
