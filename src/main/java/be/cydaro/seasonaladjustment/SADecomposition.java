/*
 * Stores seasonal-adjustment series in a hash map keyed by component type and information kind,
 * and answers ISADecomposition queries by key lookup, giving null for absent keys. A static
 * dictionary supplies the descriptions that other code attaches to derived series.
 */
package be.cydaro.seasonaladjustment;

import be.cydaro.timeseries.simplets.TS;

import ec.seasonaladjustment.ComponentInformation;
import ec.seasonaladjustment.ComponentType;
import ec.seasonaladjustment.ISADecomposition;
import ec.timeseries.ITS;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SADecomposition implements ISADecomposition, Cloneable{

	private static final SaId seasonalComponentId = new SaId(
			ComponentType.Seasonal, ComponentInformation.Value);
	private static final SaId seasonallyAdjustedSeriesId = new SaId(
			ComponentType.SeasonallyAdjusted, ComponentInformation.Value);
    /**
     * Fixed list reported by getDecomposition, independent of which series are actually stored.
     */
    private static final ComponentType g_cmps[] = { ComponentType.Trend,
        ComponentType.Seasonal, ComponentType.Irregular };
    /**
     * Only Series, Trend, Seasonal, SeasonallyAdjusted and Irregular have descriptions;
     * getComponentDescription returns null for any other type.
     */
    private static final Map<ComponentType,String> g_dic=createDictionary();
    
    final Map<SaId, TS> m_series;
    
    public SADecomposition() {
        m_series = new HashMap<>();
    }
    
    /**
     * Copies the map only, so both decompositions hold the same TS instances.
     */
    public SADecomposition(SADecomposition decomposition){
        m_series=new HashMap<>(decomposition.m_series);
    }
    
    public TS series(ComponentType ctype, ComponentInformation info) {
        return m_series.get(new SaId(ctype, info));
    }

    public List<ComponentType> getDecomposition() {
        return Arrays.asList(g_cmps);
    }

    @Override
    public TS seasonalComponent() {
        return m_series.get(seasonalComponentId);
    }

    @Override
    public TS seasonallyAdjustedSeries() {
        return m_series.get(seasonallyAdjustedSeriesId);
    }

    public void addSeries(TS ts, ComponentType ctype, ComponentInformation info) {
        // Removing first makes the new key instance replace the old one along with the value; at
        // most one series is kept per type and information pair.
        SaId id = new SaId(ctype, info);
        if (m_series.containsKey(id))
            m_series.remove(id);
        m_series.put(id, ts);
    }

    public static String getComponentDescription(ComponentType cmp) {
        return g_dic.get(cmp);
    }
    
    private static Map<ComponentType,String> createDictionary(){
    	Map<ComponentType,String> result=new HashMap<>();
        result.put(ComponentType.Series, "Series");
        result.put(ComponentType.Trend, "Trend");
        result.put(ComponentType.Seasonal, "Seasonal");
        result.put(ComponentType.SeasonallyAdjusted,
                "Seasonally adjusted");
        result.put(ComponentType.Irregular, "Irregular");
        return result;
    }
    
    //---- ISADecomposition ---------------------------------------
    @Override
    public ITS<?> component(ComponentType ctype, ComponentInformation info) {
        return series(ctype, info);
    }
    
    /**
     * Returns the map's live values view, so later additions and replacements show through it.
     */
    public Collection<TS> allSeries(){
        return m_series.values();
    }
    
    @Override
    public Object clone() {
        return new SADecomposition(this);
    }
    
}
