/*
 * Static helpers that copy the head of one double array into another, and reverse int or double
 * arrays in place, either whole or over a sub-range. The private constructor keeps the class from
 * being instantiated.
 */
package be.cydaro.utilities;

public final class ArrayHelper {

    private ArrayHelper() {
    }

    /**
     * Copies the first length elements. System.arraycopy throws if length is negative or exceeds
     * either array.
     */
    public static void copy(double[] sourceArray, double[] destinationArray, int length) {
        System.arraycopy(sourceArray, 0, destinationArray, 0, length); // Fast copy !
    }

    public static void reverse(double[] array){
        // Two indices move toward each other and swap as they go. An odd middle element stays put,
        // and an empty array starts with j = -1, so nothing happens.
        int i=0, j=array.length-1;
        while (i < j){
            double save=array[i];
            array[i]=array[j];
            array[j]=save;
            ++i;
            --j;
        }
    }
    
    public static void reverse(double[] array, int start, int n){
        // Reverses n elements from start. For example, start 2 and n 3 swaps positions 2 and 4 and
        // leaves 3 alone; an n of 0 or 1 changes nothing.
        int i=start, j=start+n-1;
        while (i < j){
            double save=array[i];
            array[i]=array[j];
            array[j]=save;
            ++i;
            --j;
        }
    }

    /**
     * Same swapping scheme as the double versions, for int arrays.
     */
    public static void reverse(int[] array){
        int i=0, j=array.length-1;
        while (i < j){
            int save=array[i];
            array[i]=array[j];
            array[j]=save;
            ++i;
            --j;
        }
    }
    
    public static void reverse(int[] array, int start, int n){
        int i=start, j=start+n-1;
        while (i < j){
            int save=array[i];
            array[i]=array[j];
            array[j]=save;
            ++i;
            --j;
        }
    }
}
