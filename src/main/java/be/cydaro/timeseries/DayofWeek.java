/*
 * Numbers weekdays 0 to 6 starting at Monday and converts them to and from Calendar numbering.
 */
package be.cydaro.timeseries;

import java.util.EnumSet;

public enum DayofWeek {
	Monday(0), 
	Tuesday(1), 
	Wednesday(2), 
	Thursday(3), 
	Fryday(4), 
	Saturday(5), 
	Sunday(6);
	
	private final int value;
	private DayofWeek(int value){
		this.value=value;
	}
	
	public int toInteger(){
		return value;
	}
	
	public static DayofWeek valueOf(int value) {
		for(DayofWeek dayofweek : EnumSet.allOf(DayofWeek.class)) {
			if (dayofweek.toInteger() == value)
				return dayofweek;
		}
		return null;
	}
	
	// Calendar uses values 1 -> 7 (Sunday -> Saturday)
	public static int toCalendar(DayofWeek dayofWeek){
		// Shifting by one makes Sunday wrap: Monday 0 gives (1 % 7) + 1 = 2, and Sunday 6 gives (7
		// % 7) + 1 = 1.
		return (dayofWeek.toInteger() + 1) % 7 + 1;
	}
	
	// Calendar uses values 1 -> 7 (Sunday -> Saturday)
	public static DayofWeek fromCalendar(int dayofweek){
		// Calendar Sunday 1 gives (0 + 6) % 7 = 6, and Monday 2 gives 7 % 7 = 0.
		return valueOf((dayofweek - 1 + 6) % 7);
	}

}
