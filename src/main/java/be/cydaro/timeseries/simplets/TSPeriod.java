package be.cydaro.timeseries.simplets;

import be.cydaro.timeseries.Day;
import be.cydaro.timeseries.IPeriod;
import be.cydaro.timeseries.TSException;

import ec.timeseries.ITSPeriod;

import java.util.GregorianCalendar;

/**
 * Periode en une série temporelle. Utilisé
 * dans des opérations algébriques complexes, et les index
 * pour les opérations simples (accès aux séries temporelles)
 */
public class TSPeriod implements
        java.io.Serializable, Cloneable, IPeriod, Comparable<TSPeriod>, ITSPeriod{

    private static final long serialVersionUID = 4587416351623313360L;

    //----------------------------------------------------- public

    /**
     * Constructeur par défaut
     */
    public TSPeriod(){
        // Frequency is monthly and the id is 0, which is January 1970.
        m_freq = TSFrequency.Monthly;
    }

    /** Constructeur
     *
     * @param f fréquence associée à la période
     */
    public TSPeriod(TSFrequency f){
        m_freq = f;
    }

    /** Constructeur
     *
     * @param f fréquence associée à la période
     * @param dt date contenue dans la période
     */
    public TSPeriod(TSFrequency f, java.util.Date dt){
        m_freq = f;
        set(dt);
    }
    /** Constructeur
     *
     * @param f fréquence associée à la période
     * @param y année de la période
     * @param p période au sein de l'année
     */
    public TSPeriod(TSFrequency f, int y, int p){
        m_freq = f;
        set(y,p);
    }
    /** Constructeur par recopie
     *
     * @param p TSPeriod a recopier
     */
    public TSPeriod(TSPeriod p){
        m_freq = p.m_freq;
        m_id = p.m_id;
    }
    
    public TSPeriod(ITSPeriod p){
        m_freq = TSFrequency.valueOf(p.getAnnualFrequency());
        m_id = calcId(p.getAnnualFrequency(), p.getYear(), p.getPeriod());
    }

    /** Constructeur
     *
     * @param f nouvelle fréquence
     * @param p période de base (à la fréquence initiale)
     * @throws TSException ("ts_err_freq" si f est plus élevée que la frequence de la p)
     */
    public TSPeriod(TSFrequency f, TSPeriod p) throws TSException
    {
        if (f.isHigher(p.m_freq))
            throw new TSException("ts_err_freq");
        m_freq=f;
        // Rescales to the coarser frequency with floor division: monthly 14 (March 1971) becomes
        // quarterly 14 * 4 / 12 = 4, the first quarter of 1971; monthly -1 (December 1969), -1.
        m_id=Math.floorDiv(p.m_id*m_freq.toInteger(), p.m_freq.toInteger());
    }

    /**
     * Réalise une copie de la période courante
     *
     * @return Référence sur la période fraîchement créée
     */
    @Override
    public Object clone(){
        return new TSPeriod(this);
    }

    //-----------------------------------------------------  Accesseurs

    /**
     * Accède à la fréquence de la période
     * 
     * @return fréquence de la période
     */
    public TSFrequency getFrequency(){
        return m_freq;
    }

    /**
     * Modifie la fréquence de la période.
     * La fréquence est modifié directement, sans aucun calcul.
     *
     * @param f Nouvelle valeur pour la fréquence
     */
    public void setFrequency(TSFrequency f){
        // The id is kept, so the period moves in time: monthly id 12 (January 1971) read as
        // quarterly is 1973.
        m_freq = f;
    }

    /**
     * Retourne l'année associée à la période
     * @return année de la période
     */
    @Override
    public int getYear(){
        final int freq = m_freq.toInteger();
        if (m_id >= 0){
            return 1970 + (m_id / freq);
        }
        else{
            // Emulates floor division for negative ids: monthly -1 gives 1969, -12 gives 1969, -13
            // gives 1968.
            return 1969 + ((1 + m_id)/freq);
        }
    }

    /**
     * Retourne la position au sein de l'année
     * @return Position au sein de l'année
     */
    public int getPlaceinYear(){
        final int freq = m_freq.toInteger();
        if (m_id >= 0){
            return m_id % freq;
        }
        else{
            // Maps negative ids onto 0..freq-1: monthly -1 gives 11 (December), -12 gives 0.
            return (freq-1)  + ((1 + m_id) % freq);
        }
    }

    /**
     * Modifie les attributs de la période.
     * Rien n'est modifié si l'année n'est pas comprise entre 0 et 3000
     * @param y Nouvelle année
     * @param r Nouvelle position au sein de l'année
     * @throws TSException (ts_err_period)
     * Si la position n'est pas valide pour la fréquence
     */
    public void set(int y, int r) throws TSException
    {
        // Years outside 0..3000 leave the period unchanged without an exception.
        if(y>=0 && y<=3000){
            // Two-digit years pivot at 30: 29 becomes 2029 and 30 becomes 1930.
            if (y < 100){
                if (y < 30)
                    y += 2000;
                else
                    y += 1900;
            }

            if (r >= 0 && r < m_freq.toInteger())
            {
                m_id = calcId(m_freq.toInteger(), y, r);
            }
            else
            {
                throw new TSException("ts_err_period");
            }
        }
    }

    /** Positionne la période sur celle qui contient la date
     *
     * @param dt date contenue dans la période
     */
    public void set(java.util.Date dt){
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(dt);
        // The month index is 0-based and is divided by months per period: quarterly has 3, so May
        // (4) falls in place 1. The calendar uses the default time zone.
        m_id = (cal.get(java.util.Calendar.YEAR)-1970) * m_freq.toInteger()
        		+ cal.get(java.util.Calendar.MONTH)/(12 / m_freq.toInteger());
    }
    
    public void set(Day d){
    	set(d.toCalendar().getTime());
    }

    // Comparaison avec une date
    public boolean isBefore(java.util.Date dt){
        TSPeriod tmp = new TSPeriod(m_freq);
        tmp.set(dt);
        return tmp.m_id>m_id;
    }
    
    public boolean isBefore(Day d){
    	return this.getLastDay().isBefore(d);
    }
    
    public boolean isAfter(java.util.Date dt){
        TSPeriod tmp = new TSPeriod(m_freq);
        tmp.set(dt);
        return tmp.m_id<m_id;
    }

    public boolean isAfter(Day d){
    	return d.isBefore(this.getFirstDay());
    }


    public boolean isInside(TSPeriod p)
    {
        // A period can only lie inside one of the same or a finer frequency.
        if (p.m_freq.isHigher(m_freq) )
            return false;
        if (m_freq == p.m_freq) {
            return (m_id == p.m_id);
        }
        else
        {
            // Both ids are turned into month counts since 1970 so that spans of different
            // frequencies can be compared. This period is inside p when its months lie within p's
            // months.
            final int id0 = m_id * 12 / m_freq.toInteger(),
                      id1 = p.m_id * 12 / p.m_freq.toInteger();

            if (id0 < id1)
                return false;
            return ((id0+12/m_freq.toInteger()) <=  (id1+12/p.m_freq.toInteger()));
        }
    }


    /** Vérifie que le comparé est une TSPeriod ayant les mêmes attributs que lui (Equality)
     *
     * @param obj Eventuelle période à comparer
     * @return true si obj est une période, de même fréquence et même position dans le temps
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) { return true; }
        if (obj instanceof TSPeriod) {
            TSPeriod p = (TSPeriod) obj; // pour faciliter le code
            return m_freq == p.m_freq && m_id == p.m_id;
        }
        return false;
    }

    /** Vérifie qu'une date est contenue dans la période
     *
     * @param dt Date à tester
     * @return true si la date est contenue dans la période
     */
    @Override
    public boolean contains(java.util.Date dt){
        TSPeriod tmp = new TSPeriod(m_freq);
        tmp.set(dt);
        return tmp.m_id == m_id;
    }
    
    public int minus(TSPeriod p) throws TSException{
    	if (m_freq != p.m_freq){
    		throw new TSException("ts_err_freq");
    	}
    	return m_id - p.m_id;
    }


    /**
     * @return Le premier jour de la période considérée
     */
    @Override
    public Day getFirstDay(){
		int c = 12 / m_freq.toInteger();
		try{
			// Day takes a 0-based month and day. null is returned when Day rejects the values.
			return new Day(getYear(), getPlaceinYear() * c, 0);
		}
		catch(TSException e){
			return null;
		}
    }

    
    
    @Override
    public Day getLastDay(){
		int c = 12 / m_freq.toInteger();
		int y = getYear();
		int month = getPlaceinYear() * c+c-1;
		try{
			// The last day index is the number of days in the month minus one.
			return new Day(y, month, Day.getNDaysByMonth(y, month)-1);
		}
		catch(TSException e){
			return null;
		}
    }
    
    /** Accède au milieu de la période
     * @return Milieu de la période
     */
    public java.util.Date getMiddle(){
        final int c = 12 / m_freq.toInteger();
        final int y = getYear();
        final int p = getPlaceinYear();
        // Both bounds are midnight in the default time zone, of the first day and of the last day.
        // The result is halfway between them.
        final long l0 = calcStartMonth(y, p * c),
                   l1 = calcEndMonth(y, p*c+c-1);
        return new java.util.Date((l0 + l1)/2);
    }

    // comparaison des périodes

    @Override
    public int compareTo(TSPeriod other){
        if (other.m_freq == m_freq){
            return Integer.valueOf(m_id).compareTo(Integer.valueOf(other.m_id));
        }
        else{
        	// Mixed frequencies order by last day, then by first day, so the first quarter sorts
        	// before March.
        	int r = getLastDay().compareTo(other.getLastDay());
        	return r != 0 ? r : getFirstDay().compareTo(other.getFirstDay());
        }
    }

    public static boolean isBefore(TSPeriod lp, TSPeriod rp){
        return lp.compareTo(rp) < 0;
    }

    public static boolean isAfter(TSPeriod lp, TSPeriod rp){
        return lp.compareTo(rp) > 0;
    }

    public static boolean isNotAfter(TSPeriod lp, TSPeriod rp){
        return lp.compareTo(rp) <= 0;
    }

    public static boolean isNotBefore(TSPeriod lp, TSPeriod rp){
        return lp.compareTo(rp) >= 0;
    }

    // accesseur au libellé

    /**
     * Description
     * @return chaine de la période possèdant un format correspondant à la fréquence
     */
    @Override
    public String toString(){
        StringBuilder buffer = new StringBuilder(32);
        final int p = getPlaceinYear();
        final int y = getYear();

        switch (m_freq) {
        case HalfYearly:
        // Places 0..3 print as Roman numerals, giving "II-1971". Other frequencies with no case
        // print the year alone.
        case QuadriMonthly:
        case Quarterly:
            switch (p) {
            case 0:
                buffer.append('I');
                break;
            case 1:
                buffer.append("II");
                break;
            case 2:
                buffer.append("III");
                break;
            case 3:
                buffer.append("IV");
                break;
            }
            buffer.append('-');
            break;
        case BiMonthly:
        case Monthly:
            buffer.append(1 + p).append('-');
            break;
        default:
            break;
        }

        buffer.append(y);
        
        return buffer.toString();
    }


    // operations algebriques
    
    public void move(int nperiods)
    {
        // No range check is made, so the year may leave the bounds that set accepts.
        m_id += nperiods;
    }

    public static int subtract(TSPeriod left, TSPeriod right) throws TSException{
        return left.minus(right);
    }

    public static TSPeriod subtract(TSPeriod p, int n){
        TSPeriod res = new TSPeriod(p);
        res.move(-n);
        return res;
    }

    /**
     * Ignores this instance and gives the distance in periods. It throws when the frequencies
     * differ.
     */
    public int count(TSPeriod left, TSPeriod right) throws TSException{
        if (left.m_freq.equals(right.m_freq)){
            return Math.abs(left.m_id - right.m_id);
        }
        else{
            throw new TSException();
        }
    }

    public static TSPeriod add(TSPeriod p, int n){
        TSPeriod res = new TSPeriod(p);
        res.move(n);
        return res;
    }


    /** @return Le code de hachage de la période */
    @Override
    public int hashCode() {
        // Ids may be equal across frequencies, so such periods share a hash while equals still
        // separates them.
        return m_id;
    }

    //----------------------------------------------------- packages
    TSPeriod(TSFrequency freq, int id){
        m_freq = freq;
        m_id = id;
    }

    int getId(){
        return m_id;
    }

    //------------------------------------------------------ private
    // attributes
    private TSFrequency m_freq;
    /**
     * Count of periods since the first period of 1970 at m_freq: (year - 1970) * freq + place, so
     * March 1971 monthly is 12 + 2 = 14. Negative values are periods before 1970.
     */
    private int m_id;

    // methods
    static int calcId(int freq, int y, int p)
    {
        // Applies the same two-digit year pivot as set. Callers that pass no full year, such as
        // the ITSPeriod constructor, rely on it.
        if (y < 30){
            y += 2000;
        }
        else if (y < 100){
            y += 1900;
        }

        return ((y-1970) * freq ) + p;
    }


    static long calcStartMonth(int y, int r)
    {
    	return new GregorianCalendar(y, r, 1).getTime().getTime();
    }

    static long calcEndMonth(int y, int r)
    {
    	int d = Day.getNDaysByMonth(y, r);
    	return new GregorianCalendar(y, r, d).getTime().getTime();
    }

	@Override
	public int getAnnualFrequency() {
		return m_freq.toInteger();
	}

	@Override
	public int getPeriod() {
		return getPlaceinYear();
	}

	
}
