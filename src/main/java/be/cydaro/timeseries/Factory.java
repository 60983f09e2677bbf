/*
 * Static helpers that build time domains and series. makeWeeks adds one to the id gap divided by
 * 7, so a start and end in the same Monday-anchored week yield one week.
 */
package be.cydaro.timeseries;

public class Factory {
	private Factory() {
		
	}
	
	public static IDomain makeWeeks(final Day start, final Day end) {
		Week w0 = new Week(start, DayofWeek.Monday)  ;
		Week w1 = new Week(end, DayofWeek.Monday);
		return new Weeks(w0, 1+(w1.getId() - w0.getId())/7);
	}
	public static IDomain makeDays(final Day[] days) {
		return new Days(days);
	}
	
	public static GeneralTS makeTS(final IDomain domain) {
		return new GeneralTS(domain);
	}
}
