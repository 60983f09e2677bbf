package be.cydaro.x11;

/**
 * Used to denote the result of the Seasonality Test. <BR>
 * ISR_NONE: no evidence of seasonality <BR>
 * ISR_PROBNONE: probably no seasonality <BR>
 * ISR_IDENT: seasonality identified
 */
public enum ISR_VALUE
{
	/**
	 * Declared from least to most evidence of seasonality; ordinal() follows this order.
	 */
	ISR_NONE,
	ISR_PROBNONE,
	ISR_IDENT,
};
