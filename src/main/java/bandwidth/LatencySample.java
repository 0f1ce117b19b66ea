package bandwidth;

/**
 * A running geometric average of throughput samples (kilobits per second); a new sample weighs
 * by decay against the history.
 */
public class LatencySample {
    public final double decay;
    public double value = -1.0;
    public int count = 0;

    public LatencySample(double decay) {
        this.decay = decay;
    }

    public void add(double sample) {
        double weight = 1.0 - decay;
        if (count > 20) {
            value = Math.exp(weight * Math.log(value) + decay * Math.log(sample));
        } else if (count > 0) {
            double countWeight = weight * count / (count + 1.0);
            value = Math.exp(countWeight * Math.log(value) + (1.0 - countWeight) * Math.log(sample));
        } else {
            value = sample;
        }
        count++;
    }
}
