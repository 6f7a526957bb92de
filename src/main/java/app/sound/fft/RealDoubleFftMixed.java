/*
 * Holds the tables for a real forward FFT of length n, plus the radix 2, 3, 4, 5 and general odd
 * passes that perform it one factor at a time. The constructor factors n and fills the twiddle
 * table once. Each pass reads its factor's twiddle blocks from wa, starting at the given offset,
 * and rewrites an (ido, l1, ip) array as an (ido, ip, l1) one. The passes keep no state: callers
 * choose the arrays, the order of the passes and the offsets.
 */
package app.sound.fft;

/**
 * Real forward FFT of one fixed length, in the mixed-radix (2, 3, 4, 5, general) form of the
 * classic FFTPACK routines. The sound detector runs the factor loop itself over work and
 * wavetable and calls the radix passes below; the result is packed as
 * r0, re1, im1, re2, im2, ... like FFTPACK's rfftf.
 */
public final class RealDoubleFftMixed {
    public final int n;
    /**
     * Scratch of length n for the caller's factor loop; this class only allocates it.
     */
    public final double[] work;
    // [0, n) scratch, [n, 2n) twiddle factors, [2n] = n, [2n + 1] = factor count, then the factors
    public final double[] wavetable;

    public RealDoubleFftMixed(int n) {
        this.n = n;
        this.work = new double[n];
        // The 15 slots after the 2n table entries hold n, the factor count and at most 13 factors.
        this.wavetable = new double[2 * n + 15];
        // With n of 0 or 1 there is nothing to factor, and the table stays zero-filled.
        if (n > 1) {
            init(n, wavetable);
        }
    }

    // FFTPACK rffti1: factors n (4, 2, 3, 5, then odd numbers) and fills the twiddle table
    private static void init(int n, double[] wtable) {
        int[] ntryh = {4, 2, 3, 5};
        int nl = n, nf = 0, j = 0, ntry = 0;
        while (nl != 1) {
            // Trial divisors run 4, 2, 3, 5, then 7, 9, 11 and so on; an odd composite such as 9
            // never divides, because its prime factors were removed earlier.
            ntry = ++j <= 4 ? ntryh[j - 1] : ntry + 2;
            // Worked example n = 12: 4 divides once (nl = 3), 2 does not, then 3 divides once (nl
            // = 1), giving factors 4, 3 and nf = 2.
            while (nl % ntry == 0) {
                nf++;
                wtable[nf + 1 + 2 * n] = ntry;
                nl /= ntry;
                // a factor 2 is moved to the front
                if (ntry == 2 && nf != 1) {
                    // Example n = 8: factors are stored as 4, 2 and then shifted to 2, 4. Every 4
                    // is taken first, so at most one 2 is left and this shift runs at most once.
                    for (int i = nf; i >= 2; i--) {
                        wtable[i + 1 + 2 * n] = wtable[i + 2 * n];
                    }
                    wtable[2 + 2 * n] = 2;
                }
            }
        }
        wtable[2 * n] = n;
        wtable[2 * n + 1] = nf;
        // argh is the base angle 2π/n; the twiddle for harmonic fi in a block with step ld has the
        // angle fi·ld·argh.
        double argh = 2.0 * Math.PI / n;
        int is = 0, l1 = 1;
        // The last factor gets no twiddles: after it l2 = n, so its ido is 1 and there would be no
        // pairs to fill.
        for (int k1 = 1; k1 <= nf - 1; k1++) {
            int ip = (int) wtable[k1 + 1 + 2 * n];
            // l1 is the product of the factors before this one, and ido = n / l2 is the product of
            // those after it; for n = 12 the factor 4 has l1 = 1 and ido = 3.
            int ld = 0, l2 = l1 * ip, ido = n / l2;
            for (j = 1; j <= ip - 1; j++) {
                // Each of the ip - 1 blocks raises ld by l1, so block j uses multiples of the
                // angle j·l1·2π/n.
                ld += l1;
                int i = is;
                double argld = ld * argh, fi = 0;
                // Stores (cos, sin) pairs for fi = 1 to (ido - 1) / 2 from n + is onward, and is
                // moves by ido per block. For n = 12 the pairs sit at n + 0, n + 3 and n + 6,
                // which matches the passes' blocks at offset, offset + ido and so on.
                for (int ii = 3; ii <= ido; ii += 2) {
                    i += 2;
                    fi += 1;
                    wtable[i - 2 + n] = Math.cos(fi * argld);
                    wtable[i - 1 + n] = Math.sin(fi * argld);
                }
                is += ido;
            }
            l1 = l2;
        }
    }

    // CC(i,k,j) of an (ido, l1, ip) array, 1-based as in FFTPACK
    private static int in(int i, int k, int j, int ido, int l1) {
        // Example: with ido = 3 and l1 = 2, CC(2, 2, 1) maps to 1 + 3·1 = 4; j selects one of ip
        // contiguous blocks, each ido·l1 long.
        return i - 1 + ido * (k - 1 + l1 * (j - 1));
    }

    // CH(i,j,k) of an (ido, ip, l1) array
    private static int out(int i, int j, int k, int ido, int ip) {
        // The output is grouped by k first, so the ip rows for one k sit together, each ido long.
        return i - 1 + ido * (j - 1 + ip * (k - 1));
    }

    /**
     * Radix-2 pass from cc into ch. This factor has one twiddle block, so wa[offset + i - 3] and
     * wa[offset + i - 2] are the cos and sin for the pair at i.
     */
    public static void radf2(int ido, int l1, double[] cc, double[] ch, double[] wa, int offset) {
        for (int k = 1; k <= l1; k++) {
            // Element i = 1 holds each half's real DC value: the sum goes to the start of row 1,
            // and the difference, a purely real term, goes to the end of row 2.
            ch[out(1, 1, k, ido, 2)] = cc[in(1, k, 1, ido, l1)] + cc[in(1, k, 2, ido, l1)];
            ch[out(ido, 2, k, ido, 2)] = cc[in(1, k, 1, ido, l1)] - cc[in(1, k, 2, ido, l1)];
        }
        if (ido < 2) return;
        if (ido > 2) {
            for (int k = 1; k <= l1; k++) {
                for (int i = 3; i <= ido; i += 2) {
                    // ic mirrors i from the end of the row (ido = 5: i = 3 gives ic = 4, and i = 5
                    // gives ic = 2), so row 2 is written in reverse, the order that conjugate
                    // pairs are packed in.
                    int ic = ido + 2 - i;
                    double w1 = wa[offset + i - 3], w2 = wa[offset + i - 2];
                    // Multiplies the second half's complex sample by the conjugate twiddle (w1 -
                    // i·w2).
                    double tr2 = w1 * cc[in(i - 1, k, 2, ido, l1)] + w2 * cc[in(i, k, 2, ido, l1)];
                    double ti2 = w1 * cc[in(i, k, 2, ido, l1)] - w2 * cc[in(i - 1, k, 2, ido, l1)];
                    ch[out(i, 1, k, ido, 2)] = cc[in(i, k, 1, ido, l1)] + ti2;
                    ch[out(ic, 2, k, ido, 2)] = ti2 - cc[in(i, k, 1, ido, l1)];
                    ch[out(i - 1, 1, k, ido, 2)] = cc[in(i - 1, k, 1, ido, l1)] + tr2;
                    ch[out(ic - 1, 2, k, ido, 2)] = cc[in(i - 1, k, 1, ido, l1)] - tr2;
                }
            }
            // Odd ido has no middle element. Even ido, including ido = 2, which skips the loop
            // above, leaves element ido for the loop below.
            if (ido % 2 == 1) return;
        }
        for (int k = 1; k <= l1; k++) {
            // At element ido the second half feeds only an imaginary slot, negated, and the first
            // half only a real slot, so no twiddle is read.
            ch[out(1, 2, k, ido, 2)] = -cc[in(ido, k, 2, ido, l1)];
            ch[out(ido, 1, k, ido, 2)] = cc[in(ido, k, 1, ido, l1)];
        }
    }

    public static void radf3(int ido, int l1, double[] cc, double[] ch, double[] wa, int offset) {
        // taur and taui are the cos and sin of 2π/3; input row 2 uses the twiddle block at offset,
        // and row 3 uses the block at iw2 = offset + ido.
        double taur = -0.5, taui = Math.sqrt(3.0) / 2.0;
        for (int k = 1; k <= l1; k++) {
            double cr2 = cc[in(1, k, 2, ido, l1)] + cc[in(1, k, 3, ido, l1)];
            ch[out(1, 1, k, ido, 3)] = cc[in(1, k, 1, ido, l1)] + cr2;
            // The imaginary part of the first harmonic at i = 1 goes to the start of row 3, and
            // its real part goes to the end of row 2.
            ch[out(1, 3, k, ido, 3)] = taui * (cc[in(1, k, 3, ido, l1)] - cc[in(1, k, 2, ido, l1)]);
            ch[out(ido, 2, k, ido, 3)] = cc[in(1, k, 1, ido, l1)] + taur * cr2;
        }
        // There is no even-ido tail, unlike radf2 and radf4. The loop covers i = 3, 5, … up to
        // ido, a whole row when ido is odd. ido is odd when it is the product of the factors after
        // this one, since in init's order every factor after a 3 or 5 is odd.
        if (ido == 1) return;
        int iw2 = offset + ido;
        for (int k = 1; k <= l1; k++) {
            for (int i = 3; i <= ido; i += 2) {
                int ic = ido + 2 - i;
                double dr2 = wa[offset + i - 3] * cc[in(i - 1, k, 2, ido, l1)] + wa[offset + i - 2] * cc[in(i, k, 2, ido, l1)];
                double di2 = wa[offset + i - 3] * cc[in(i, k, 2, ido, l1)] - wa[offset + i - 2] * cc[in(i - 1, k, 2, ido, l1)];
                double dr3 = wa[iw2 + i - 3] * cc[in(i - 1, k, 3, ido, l1)] + wa[iw2 + i - 2] * cc[in(i, k, 3, ido, l1)];
                double di3 = wa[iw2 + i - 3] * cc[in(i, k, 3, ido, l1)] - wa[iw2 + i - 2] * cc[in(i - 1, k, 3, ido, l1)];
                double cr2 = dr2 + dr3, ci2 = di2 + di3;
                ch[out(i - 1, 1, k, ido, 3)] = cc[in(i - 1, k, 1, ido, l1)] + cr2;
                ch[out(i, 1, k, ido, 3)] = cc[in(i, k, 1, ido, l1)] + ci2;
                double tr2 = cc[in(i - 1, k, 1, ido, l1)] + taur * cr2;
                double ti2 = cc[in(i, k, 1, ido, l1)] + taur * ci2;
                // tr3 and ti3 are the sine parts. The sums land in row 3 at i, and the differences
                // are mirrored into row 2 at ic, with the imaginary difference negated (ti3 -
                // ti2).
                double tr3 = taui * (di2 - di3), ti3 = taui * (dr3 - dr2);
                ch[out(i - 1, 3, k, ido, 3)] = tr2 + tr3;
                ch[out(ic - 1, 2, k, ido, 3)] = tr2 - tr3;
                ch[out(i, 3, k, ido, 3)] = ti2 + ti3;
                ch[out(ic, 2, k, ido, 3)] = ti3 - ti2;
            }
        }
    }

    public static void radf4(int ido, int l1, double[] cc, double[] ch, double[] wa, int offset) {
        // hsqt2 = sqrt(1/2) is used only in the even-ido tail; rows 2, 3 and 4 read twiddle blocks
        // at offset, offset + ido and offset + 2·ido.
        double hsqt2 = Math.sqrt(0.5);
        for (int k = 1; k <= l1; k++) {
            // At i = 1 this is a plain 4-point real DFT: tr1 + tr2 is the DC sum, and tr2 - tr1,
            // the alternating sum x1 - x2 + x3 - x4, goes to the end of row 4.
            double tr1 = cc[in(1, k, 2, ido, l1)] + cc[in(1, k, 4, ido, l1)];
            double tr2 = cc[in(1, k, 1, ido, l1)] + cc[in(1, k, 3, ido, l1)];
            ch[out(1, 1, k, ido, 4)] = tr1 + tr2;
            ch[out(ido, 4, k, ido, 4)] = tr2 - tr1;
            ch[out(ido, 2, k, ido, 4)] = cc[in(1, k, 1, ido, l1)] - cc[in(1, k, 3, ido, l1)];
            ch[out(1, 3, k, ido, 4)] = cc[in(1, k, 4, ido, l1)] - cc[in(1, k, 2, ido, l1)];
        }
        if (ido < 2) return;
        if (ido > 2) {
            int iw2 = offset + ido, iw3 = iw2 + ido;
            for (int k = 1; k <= l1; k++) {
                for (int i = 3; i <= ido; i += 2) {
                    int ic = ido + 2 - i;
                    double cr2 = wa[offset + i - 3] * cc[in(i - 1, k, 2, ido, l1)] + wa[offset + i - 2] * cc[in(i, k, 2, ido, l1)];
                    double ci2 = wa[offset + i - 3] * cc[in(i, k, 2, ido, l1)] - wa[offset + i - 2] * cc[in(i - 1, k, 2, ido, l1)];
                    double cr3 = wa[iw2 + i - 3] * cc[in(i - 1, k, 3, ido, l1)] + wa[iw2 + i - 2] * cc[in(i, k, 3, ido, l1)];
                    double ci3 = wa[iw2 + i - 3] * cc[in(i, k, 3, ido, l1)] - wa[iw2 + i - 2] * cc[in(i - 1, k, 3, ido, l1)];
                    double cr4 = wa[iw3 + i - 3] * cc[in(i - 1, k, 4, ido, l1)] + wa[iw3 + i - 2] * cc[in(i, k, 4, ido, l1)];
                    double ci4 = wa[iw3 + i - 3] * cc[in(i, k, 4, ido, l1)] - wa[iw3 + i - 2] * cc[in(i - 1, k, 4, ido, l1)];
                    double tr1 = cr2 + cr4, tr4 = cr4 - cr2, ti1 = ci2 + ci4, ti4 = ci2 - ci4;
                    double ti2 = cc[in(i, k, 1, ido, l1)] + ci3, ti3 = cc[in(i, k, 1, ido, l1)] - ci3;
                    double tr2 = cc[in(i - 1, k, 1, ido, l1)] + cr3, tr3 = cc[in(i - 1, k, 1, ido, l1)] - cr3;
                    ch[out(i - 1, 1, k, ido, 4)] = tr1 + tr2;
                    ch[out(ic - 1, 4, k, ido, 4)] = tr2 - tr1;
                    ch[out(i, 1, k, ido, 4)] = ti1 + ti2;
                    ch[out(ic, 4, k, ido, 4)] = ti1 - ti2;
                    ch[out(i - 1, 3, k, ido, 4)] = ti4 + tr3;
                    ch[out(ic - 1, 2, k, ido, 4)] = tr3 - ti4;
                    ch[out(i, 3, k, ido, 4)] = tr4 + ti3;
                    ch[out(ic, 2, k, ido, 4)] = tr4 - ti3;
                }
            }
            // Same even-ido rule as radf2: the middle element ido is handled below, including when
            // ido = 2.
            if (ido % 2 == 1) return;
        }
        for (int k = 1; k <= l1; k++) {
            // At the middle element, rows 2 and 4 are combined with the fixed factor hsqt2 instead
            // of twiddles from wa.
            double ti1 = -hsqt2 * (cc[in(ido, k, 2, ido, l1)] + cc[in(ido, k, 4, ido, l1)]);
            double tr1 = hsqt2 * (cc[in(ido, k, 2, ido, l1)] - cc[in(ido, k, 4, ido, l1)]);
            ch[out(ido, 1, k, ido, 4)] = tr1 + cc[in(ido, k, 1, ido, l1)];
            ch[out(ido, 3, k, ido, 4)] = cc[in(ido, k, 1, ido, l1)] - tr1;
            ch[out(1, 2, k, ido, 4)] = ti1 - cc[in(ido, k, 3, ido, l1)];
            ch[out(1, 4, k, ido, 4)] = ti1 + cc[in(ido, k, 3, ido, l1)];
        }
    }

    public static void radf5(int ido, int l1, double[] cc, double[] ch, double[] wa, int offset) {
        // tr11, ti11 and tr12, ti12 are the cos and sin of 2π/5 and 4π/5. Like radf3, this pass
        // has no even-ido tail, and it reads four twiddle blocks at offset, iw2, iw3 and iw4, each
        // ido apart.
        double tr11 = Math.cos(0.4 * Math.PI), ti11 = Math.sin(0.4 * Math.PI);
        double tr12 = Math.cos(0.8 * Math.PI), ti12 = Math.sin(0.8 * Math.PI);
        for (int k = 1; k <= l1; k++) {
            // Pairs input 2 with 5 and input 3 with 4: the sums feed the cosine terms and the
            // differences the sine terms of the 5-point real DFT.
            double cr2 = cc[in(1, k, 5, ido, l1)] + cc[in(1, k, 2, ido, l1)];
            double ci5 = cc[in(1, k, 5, ido, l1)] - cc[in(1, k, 2, ido, l1)];
            double cr3 = cc[in(1, k, 4, ido, l1)] + cc[in(1, k, 3, ido, l1)];
            double ci4 = cc[in(1, k, 4, ido, l1)] - cc[in(1, k, 3, ido, l1)];
            double c0 = cc[in(1, k, 1, ido, l1)];
            ch[out(1, 1, k, ido, 5)] = c0 + cr2 + cr3;
            ch[out(ido, 2, k, ido, 5)] = c0 + tr11 * cr2 + tr12 * cr3;
            ch[out(1, 3, k, ido, 5)] = ti11 * ci5 + ti12 * ci4;
            ch[out(ido, 4, k, ido, 5)] = c0 + tr12 * cr2 + tr11 * cr3;
            ch[out(1, 5, k, ido, 5)] = ti12 * ci5 - ti11 * ci4;
        }
        if (ido == 1) return;
        int iw2 = offset + ido, iw3 = iw2 + ido, iw4 = iw3 + ido;
        for (int k = 1; k <= l1; k++) {
            for (int i = 3; i <= ido; i += 2) {
                int ic = ido + 2 - i;
                double dr2 = wa[offset + i - 3] * cc[in(i - 1, k, 2, ido, l1)] + wa[offset + i - 2] * cc[in(i, k, 2, ido, l1)];
                double di2 = wa[offset + i - 3] * cc[in(i, k, 2, ido, l1)] - wa[offset + i - 2] * cc[in(i - 1, k, 2, ido, l1)];
                double dr3 = wa[iw2 + i - 3] * cc[in(i - 1, k, 3, ido, l1)] + wa[iw2 + i - 2] * cc[in(i, k, 3, ido, l1)];
                double di3 = wa[iw2 + i - 3] * cc[in(i, k, 3, ido, l1)] - wa[iw2 + i - 2] * cc[in(i - 1, k, 3, ido, l1)];
                double dr4 = wa[iw3 + i - 3] * cc[in(i - 1, k, 4, ido, l1)] + wa[iw3 + i - 2] * cc[in(i, k, 4, ido, l1)];
                double di4 = wa[iw3 + i - 3] * cc[in(i, k, 4, ido, l1)] - wa[iw3 + i - 2] * cc[in(i - 1, k, 4, ido, l1)];
                double dr5 = wa[iw4 + i - 3] * cc[in(i - 1, k, 5, ido, l1)] + wa[iw4 + i - 2] * cc[in(i, k, 5, ido, l1)];
                double di5 = wa[iw4 + i - 3] * cc[in(i, k, 5, ido, l1)] - wa[iw4 + i - 2] * cc[in(i - 1, k, 5, ido, l1)];
                // Combines the twiddled pairs (2, 5) and (3, 4) the same way for complex samples;
                // rows 3 and 5 take harmonics 1 and 2 at i, and rows 2 and 4 take their mirrored
                // counterparts at ic.
                double cr2 = dr2 + dr5, ci5 = dr5 - dr2, cr5 = di2 - di5, ci2 = di2 + di5;
                double cr3 = dr3 + dr4, ci4 = dr4 - dr3, cr4 = di3 - di4, ci3 = di3 + di4;
                double r0 = cc[in(i - 1, k, 1, ido, l1)], i0 = cc[in(i, k, 1, ido, l1)];
                ch[out(i - 1, 1, k, ido, 5)] = r0 + cr2 + cr3;
                ch[out(i, 1, k, ido, 5)] = i0 + ci2 + ci3;
                double tr2 = r0 + tr11 * cr2 + tr12 * cr3, ti2 = i0 + tr11 * ci2 + tr12 * ci3;
                double tr3 = r0 + tr12 * cr2 + tr11 * cr3, ti3 = i0 + tr12 * ci2 + tr11 * ci3;
                double tr5 = ti11 * cr5 + ti12 * cr4, ti5 = ti11 * ci5 + ti12 * ci4;
                double tr4 = ti12 * cr5 - ti11 * cr4, ti4 = ti12 * ci5 - ti11 * ci4;
                ch[out(i - 1, 3, k, ido, 5)] = tr2 + tr5;
                ch[out(ic - 1, 2, k, ido, 5)] = tr2 - tr5;
                ch[out(i, 3, k, ido, 5)] = ti2 + ti5;
                ch[out(ic, 2, k, ido, 5)] = ti5 - ti2;
                ch[out(i - 1, 5, k, ido, 5)] = tr3 + tr4;
                ch[out(ic - 1, 4, k, ido, 5)] = tr3 - tr4;
                ch[out(i, 5, k, ido, 5)] = ti3 + ti4;
                ch[out(ic, 4, k, ido, 5)] = ti4 - ti3;
            }
        }
    }

    // General odd radix ip. cc/c1/c2 share one array and ch/ch2 the other, as in FFTPACK's radfg.
    public static void radfg(int ido, int ip, int l1, int idl1, double[] cc, double[] c1, double[] c2,
                             double[] ch, double[] ch2, double[] wa, int offset) {
        // dcp and dsp step by an angle of 2π/ip. ipph = (ip + 1) / 2 counts column 1 plus the
        // distinct pairs (j, jc = ip + 2 - j): ip = 7 gives ipph = 4 and the pairs 2–7, 3–6 and
        // 4–5.
        double arg = 2.0 * Math.PI / ip, dcp = Math.cos(arg), dsp = Math.sin(arg);
        int ipph = (ip + 1) / 2, ipp2 = ip + 2;
        // With ido = 1 the input is read from ch: column 1 is copied into c2 for the sums below,
        // and columns 2 to ip are read directly from ch.
        if (ido == 1) {
            System.arraycopy(ch2, 0, c2, 0, idl1);
        } else {
            // idl1 must equal ido·l1 for the flat column view of c2 and ch2 to line up with in():
            // column j starts at idl1·(j - 1).
            System.arraycopy(c2, 0, ch2, 0, idl1);
            for (int j = 2; j <= ip; j++) {
                for (int k = 1; k <= l1; k++) {
                    ch[in(1, k, j, ido, l1)] = c1[in(1, k, j, ido, l1)];
                }
            }
            // is walks this factor's twiddle blocks, ido apart: 0 for j = 2 and ido for j = 3. At
            // i = 3, idij - 2 equals is, the same layout radf3 reads.
            int is = -ido;
            for (int j = 2; j <= ip; j++) {
                is += ido;
                for (int k = 1; k <= l1; k++) {
                    int idij = is;
                    for (int i = 3; i <= ido; i += 2) {
                        idij += 2;
                        double w1 = wa[offset + idij - 2], w2 = wa[offset + idij - 1];
                        // Conjugate-twiddle multiply, as in radf2, for every column after the
                        // first.
                        ch[in(i - 1, k, j, ido, l1)] = w1 * c1[in(i - 1, k, j, ido, l1)] + w2 * c1[in(i, k, j, ido, l1)];
                        ch[in(i, k, j, ido, l1)] = w1 * c1[in(i, k, j, ido, l1)] - w2 * c1[in(i - 1, k, j, ido, l1)];
                    }
                }
            }
            for (int j = 2; j <= ipph; j++) {
                int jc = ipp2 - j;
                for (int k = 1; k <= l1; k++) {
                    for (int i = 3; i <= ido; i += 2) {
                        // Forms the sums and differences of mirrored columns j and jc, writing
                        // them back into c1 (the cc array), whose input is already copied into ch.
                        c1[in(i - 1, k, j, ido, l1)] = ch[in(i - 1, k, j, ido, l1)] + ch[in(i - 1, k, jc, ido, l1)];
                        c1[in(i - 1, k, jc, ido, l1)] = ch[in(i, k, j, ido, l1)] - ch[in(i, k, jc, ido, l1)];
                        c1[in(i, k, j, ido, l1)] = ch[in(i, k, j, ido, l1)] + ch[in(i, k, jc, ido, l1)];
                        c1[in(i, k, jc, ido, l1)] = ch[in(i - 1, k, jc, ido, l1)] - ch[in(i - 1, k, j, ido, l1)];
                    }
                }
            }
        }
        for (int j = 2; j <= ipph; j++) {
            int jc = ipp2 - j;
            for (int k = 1; k <= l1; k++) {
                c1[in(1, k, j, ido, l1)] = ch[in(1, k, j, ido, l1)] + ch[in(1, k, jc, ido, l1)];
                c1[in(1, k, jc, ido, l1)] = ch[in(1, k, jc, ido, l1)] - ch[in(1, k, j, ido, l1)];
            }
        }
        // (ar1, ai1) turns by 2π/ip for each harmonic l, and (ar2, ai2) steps by l's angle over j.
        // Column l collects the cosine sums of the ip-point DFT and column lc the sine sums.
        double ar1 = 1, ai1 = 0;
        for (int l = 2; l <= ipph; l++) {
            int lc = ipp2 - l;
            double ar1h = dcp * ar1 - dsp * ai1;
            ai1 = dcp * ai1 + dsp * ar1;
            ar1 = ar1h;
            for (int ik = 0; ik < idl1; ik++) {
                ch2[ik + idl1 * (l - 1)] = c2[ik] + ar1 * c2[ik + idl1];
                ch2[ik + idl1 * (lc - 1)] = ai1 * c2[ik + idl1 * (ip - 1)];
            }
            double dc2 = ar1, ds2 = ai1, ar2 = ar1, ai2 = ai1;
            for (int j = 3; j <= ipph; j++) {
                int jc = ipp2 - j;
                double ar2h = dc2 * ar2 - ds2 * ai2;
                ai2 = dc2 * ai2 + ds2 * ar2;
                ar2 = ar2h;
                for (int ik = 0; ik < idl1; ik++) {
                    ch2[ik + idl1 * (l - 1)] += ar2 * c2[ik + idl1 * (j - 1)];
                    ch2[ik + idl1 * (lc - 1)] += ai2 * c2[ik + idl1 * (jc - 1)];
                }
            }
        }
        // Column 1 becomes the DC term: column 1 plus each pair sum in columns 2 to ipph (the pair
        // differences are in columns ipph + 1 to ip).
        for (int j = 2; j <= ipph; j++) {
            for (int ik = 0; ik < idl1; ik++) {
                ch2[ik] += c2[ik + idl1 * (j - 1)];
            }
        }
        // Unlike radf2 to radf5, this pass writes its result to cc, laid out through out(), and
        // not to ch.
        for (int k = 1; k <= l1; k++) {
            for (int i = 1; i <= ido; i++) {
                cc[out(i, 1, k, ido, ip)] = ch[in(i, k, 1, ido, l1)];
            }
        }
        for (int j = 2; j <= ipph; j++) {
            int jc = ipp2 - j, j2 = j + j;
            for (int k = 1; k <= l1; k++) {
                // Harmonic j - 1 stores its real part at the end of row 2j - 2 and its imaginary
                // part at the start of row 2j - 1: for ip = 5, j = 2 uses rows 2 and 3, and j = 3
                // uses rows 4 and 5.
                cc[out(ido, j2 - 2, k, ido, ip)] = ch[in(1, k, j, ido, l1)];
                cc[out(1, j2 - 1, k, ido, ip)] = ch[in(1, k, jc, ido, l1)];
            }
        }
        // With ido = 1 each row holds a single real value and there are no complex pairs.
        if (ido == 1) return;
        for (int j = 2; j <= ipph; j++) {
            int jc = ipp2 - j, j2 = j + j;
            for (int k = 1; k <= l1; k++) {
                for (int i = 3; i <= ido; i += 2) {
                    int ic = ido + 2 - i;
                    // Pairs i in row 2j - 1 with the mirrored ic in row 2j - 2, the same conjugate
                    // packing as radf3.
                    cc[out(i - 1, j2 - 1, k, ido, ip)] = ch[in(i - 1, k, j, ido, l1)] + ch[in(i - 1, k, jc, ido, l1)];
                    cc[out(ic - 1, j2 - 2, k, ido, ip)] = ch[in(i - 1, k, j, ido, l1)] - ch[in(i - 1, k, jc, ido, l1)];
                    cc[out(i, j2 - 1, k, ido, ip)] = ch[in(i, k, j, ido, l1)] + ch[in(i, k, jc, ido, l1)];
                    cc[out(ic, j2 - 2, k, ido, ip)] = ch[in(i, k, jc, ido, l1)] - ch[in(i, k, j, ido, l1)];
                }
            }
        }
    }
}
