/*
 * Holds yearly values indexed from zero, where index k is year getFirstYear() + k, plus an
 * optional description.
 */
package be.cydaro.x11;

public class AnnualTotalReport {
    private int m_fy;
    private double[] m_data;
    private String m_description;

    public AnnualTotalReport(){
    }
    
    public AnnualTotalReport(int fy, int count){
        m_fy=fy;
        m_data=new double[count];
    }
    
    public AnnualTotalReport(int fy, double[] data){
        m_fy=fy;
        // Keeps the caller's array itself, so writes through set are seen by the caller and
        // changes the caller makes show up here.
        m_data=data;
    }

    public int getFirstYear(){
        return m_fy;
    }

    public int getCount(){
        return m_data.length;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String value) {
        m_description = value;
    }
    
    public double get(int idx){
        return m_data[idx];
    }
    
    public void set(int idx, double value){
        m_data[idx]=value;
    }
    
}
