/*
 * Holds a serializable, copyable set of model-identification settings, made of two integer modes,
 * six thresholds and one flag. The no-argument constructor applies setDefault, and clone goes
 * through the copy constructor. isEnabled and setEnabled read and write both integer modes
 * together, treating the value 3 as on. The remaining getters and setters store values without
 * checking them.
 */
package be.cydaro.tramoseats;

import java.io.Serializable;

public class ModelIdentificationOption implements Serializable, Cloneable {

    public ModelIdentificationOption() {
        setDefault();
    }

    /**
     * Copies every field one by one. Any field added to the class must also be copied here, or
     * clones will silently lose it.
     */
    public ModelIdentificationOption(ModelIdentificationOption mi) {
        m_Inic = mi.m_Inic;
        m_Idif = mi.m_Idif;
        m_Cancel = mi.m_Cancel;
        m_Ub1 = mi.m_Ub1;
        m_Ub2 = mi.m_Ub2;
        m_Ubp = mi.m_Ubp;
        m_Pcr = mi.m_Pcr;
        m_Tsig = mi.m_Tsig;
        m_Fal = mi.m_Fal;
    }
    
    @Override
    public Object clone(){
        return new ModelIdentificationOption(this);
    }
    
    /**
     * Puts both integer modes at 0, so a freshly built instance reports isEnabled as false.
     */
    public void setDefault() {
        m_Inic = 0;
        m_Idif = 0;
        m_Cancel = 0.10;
        m_Ub1 = 0.970;
        m_Ub2 = 0.880;
        m_Ubp = 0.960;
        m_Pcr = 0.950;
        m_Tsig = 1.000;
        m_Fal = false;
    }

    public boolean isEnabled() {
        // Reports true if either mode is 3. For example, Inic = 3 with Idif = 0 still counts as
        // enabled.
        return m_Inic == 3 || m_Idif == 3;
    }

    public void setEnabled(boolean value) {
        // Enabling sets both modes to 3, and disabling sets both to 0. Any other values set
        // earlier are overwritten.
        if (value) {
            m_Inic = 3;
            m_Idif = 3;
        } else {
            m_Inic = 0;
            m_Idif = 0;
        }
    }

    public int getIdif() {
        return m_Idif;
    }

    public void setIdif(int value) {
        m_Idif = value;
    }

    public int getInic() {
        return m_Inic;
    }

    public void setInic(int value) {
        m_Inic = value;
    }

    public double getTsig() {
        return m_Tsig;
    }

    public void setTsig(double value) {
        m_Tsig = value;
    }

    public double getPcr() {
        return m_Pcr;
    }

    public void setPcr(double value) {
        m_Pcr = value;
    }

    public double getUbp() {
        return m_Ubp;
    }

    public void setUbp(double value) {
        m_Ubp = value;
    }

    public double getUb2() {
        return m_Ub2;
    }

    public void setUb2(double value) {
        m_Ub2 = value;
    }

    public double getUb1() {
        return m_Ub1;
    }

    public void setUb1(double value) {
        m_Ub1 = value;
    }

    public double getCancel() {
        return m_Cancel;
    }

    public void setCancel(double value) {
        m_Cancel = value;
    }

    public boolean isFal() {
        return m_Fal;
    }

    public void setFal(boolean value) {
        m_Fal = value;
    }
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -1200925278218109950L;
    private boolean m_Fal;
    private int m_Inic, m_Idif;
    private double m_Cancel, m_Ub1, m_Ub2, m_Ubp, m_Pcr,
            m_Tsig;
}
