/*
 * Maps each seasonal filter choice to three filters taken from FilterFactory. buildFilters
 * allocates a new array on every call, and userdefined falls through to the default case and gets
 * null.
 */
package be.cydaro.x11;

/**
 * Basic seasonal filters
 */
public enum SeasonalFilterOption {
    s3x1,
    s3x3,
    s3x5,
    s3x9,
    s3x15,
    stable,
    x11default,
    /**
     * Not yet implemented
     */
    userdefined;
    
    IFilter[] buildFilters()
    {
        // Each option fills all three slots, calling the factory once per slot; most options put
        // the same kind of filter in every slot.
        IFilter[] rslt=new IFilter[3];
        switch(this)
        {
            case s3x1: for (int i=0; i<3; ++i)
                            rslt[i]=FilterFactory.s3x1();
                        break;
            case s3x3: for (int i=0; i<3; ++i)
                            rslt[i]=FilterFactory.s3x3();
                        break;
            case s3x5: for (int i=0; i<3; ++i)
                            rslt[i]=FilterFactory.s3x5();
                        break;
            case s3x9: for (int i=0; i<3; ++i)
                            rslt[i]=FilterFactory.s3x9();
                        break;
            case s3x15: for (int i=0; i<3; ++i)
                            rslt[i]=FilterFactory.s3x15();
                        break;
            // The default option puts a 3x3 filter in the first two slots and a 3x5 filter in the
            // third.
            case x11default: 
                            for (int i=0; i<2; ++i)
                                rslt[i]=FilterFactory.s3x3();
                            rslt[2]=FilterFactory.s3x5();
                        break;
            case stable: for (int i=0; i<3; ++i)
                            rslt[i]=FilterFactory.stable();
                        break;
            default: return null;
        }
        return rslt;
    }
}
