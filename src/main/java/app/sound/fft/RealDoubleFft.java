package app.sound.fft;

/**
 * FFTPACK's real transform set up for one length n: the wavetable (twiddles at [n, 2n), then n, the factor count
 * and the factors from [2n]) and the work array the forward passes alternate with.
 */
public final class RealDoubleFft {
    public final int n;
    public final double[] wavetable;
    public final double[] work;

    public RealDoubleFft(int n) {
        this.n = n;
        this.wavetable = new double[2 * n + 15];
        this.work = new double[n];
        if (n > 1) {
            rffti1(n, wavetable, n);
        }
    }

    /** Factors n (4s, 2s, 3s, 5s, then odd numbers) and fills the twiddles of each stage (FFTPACK rffti1). */
    private static void rffti1(int n, double[] wtable, int offset) {
        final int[] ntryh = {4, 2, 3, 5};
        int nl = n;
        int nf = 0;
        int j = 0;
        int ntry = 0;
        factorize:
        while (true) {
            ntry = j < 4 ? ntryh[j] : ntry + 2;
            j++;
            while (true) {
                int nq = nl / ntry;
                if (nl - ntry * nq != 0) {
                    continue factorize;
                }
                nf++;
                wtable[offset + n + nf + 1] = ntry;
                nl = nq;
                if (ntry == 2 && nf != 1) {
                    for (int i = 2; i <= nf; i++) {
                        int ib = nf - i + 2;
                        wtable[offset + n + ib + 1] = wtable[offset + n + ib];
                    }
                    wtable[offset + n + 2] = 2;
                }
                if (nl == 1) {
                    break factorize;
                }
            }
        }
        wtable[offset + n] = n;
        wtable[offset + n + 1] = nf;
        double argh = 2.0 * Math.PI / n;
        int is = 0;
        int l1 = 1;
        for (int k1 = 1; k1 < nf; k1++) {
            int ip = (int) wtable[offset + n + k1 + 1];
            int ld = 0;
            int l2 = l1 * ip;
            int ido = n / l2;
            for (int jj = 1; jj < ip; jj++) {
                ld += l1;
                int i = is;
                double argld = ld * argh;
                double fi = 0;
                for (int ii = 3; ii <= ido; ii += 2) {
                    i += 2;
                    fi += 1;
                    double arg = fi * argld;
                    wtable[offset + i - 2] = Math.cos(arg);
                    wtable[offset + i - 1] = Math.sin(arg);
                }
                is += ido;
            }
            l1 = l2;
        }
    }
}
