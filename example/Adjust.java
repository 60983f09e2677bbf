/*
 * Reads a monthly series from a text file and seasonally adjusts it twice, with the X-11 kernel
 * and with Tramo-Seats, both fed the same array and start period. It prints one row per month with
 * the input and both adjusted values, then the log/level choice and the ARIMA orders Tramo
 * selected.
 */
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;
import be.cydaro.tramoseats.DataTransformation;
import be.cydaro.tramoseats.SeatsSpecification;
import be.cydaro.tramoseats.TramoModelEstimation;
import be.cydaro.tramoseats.TramoSeats;
import be.cydaro.tramoseats.TramoSeatsDecomposition;
import be.cydaro.tramoseats.TramoSpecification;
import be.cydaro.x11.ExecutionParameters;
import be.cydaro.x11.X11Kernel;
import be.cydaro.x11.X11Series;
import ec.timeseries.ITS;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Seasonal adjustment of a monthly series by X-11 and by Tramo-Seats. Arguments: a text file with
 * one value a line, the year and the month (1-12) of the first value.
 */
public class Adjust {

    public static void main(String[] args) throws Exception {
        // Blank lines are dropped before parsing; any other non-numeric line makes parseDouble
        // throw.
        double[] y = Files.readAllLines(Path.of(args[0])).stream().filter(s -> !s.isBlank())
                .mapToDouble(Double::parseDouble).toArray();
        // The month argument is 1-based while TSPeriod takes a 0-based position in the year, so
        // month 3 becomes 2.
        TSPeriod start = new TSPeriod(TSFrequency.Monthly, Integer.parseInt(args[1]), Integer.parseInt(args[2]) - 1);

        ExecutionParameters ep = new ExecutionParameters();
        ep.setFrequency(12);
        // X-11 is multiplicative only for a positive series
        ep.setMultiplicative(Arrays.stream(y).allMatch(v -> v > 0));
        X11Kernel x11 = new X11Kernel(ep);
        x11.getPreAdjustmentStep().setData(new X11Series(start, y));
        x11.run();
        X11Series d11 = x11.getDResults().table("D11");

        TramoSpecification tspec = new TramoSpecification();
        tspec.getTransformation().setOption(DataTransformation.Pretest);
        tspec.getModelIdentification().setEnabled(true);
        // Pretest lets Tramo choose between log and level, and model identification searches the
        // orders; both choices are printed on the last line.
        TramoSeatsDecomposition ts = new TramoSeats().process(new TS(start, y), tspec, new SeatsSpecification());
        ITS<?> sa = ts.seasonallyAdjustedSeries();

        System.out.println("period\tseries\tX-11 (D11)\tTramo-Seats");
        // D11 and the Tramo-Seats values are indexed by the same i as y, so both results must
        // cover exactly the input's periods.
        for (int i = 0; i < y.length; ++i)
            System.out.printf("%s\t%.4f\t%.4f\t%.4f%n", TSPeriod.add(start, i), y[i], d11.getData()[i],
                    sa.getValues().get(i));
        TramoModelEstimation est = ts.getTramoModelEstimation();
        SArimaSpecification s = est.getEstimation().getModel().getArima().getSpecification();
        System.out.printf("Tramo model: %s (%d,%d,%d)(%d,%d,%d)%n", est.getDefinition().getSeries().isLog() ? "log"
                : "level", s.getP(), s.getD(), s.getQ(), s.getBP(), s.getBD(), s.getBQ());
    }
}
