package app.sound.fft;

/**
 * The forward passes of FFTPACK's real transform (radf2, radf3, radf4, radf5 and the general odd factor radfg), as
 * SoundDetector's analysis calls them stage by stage. Arrays are FORTRAN-shaped: cc(ido,l1,ip) in, ch(ido,ip,l1) out;
 * the stage's twiddles start at wtable[offset].
 */
public final class RealDoubleFftMixed {
    private RealDoubleFftMixed() {
    }

    public static void radf2(int ido, int l1, double[] cc, double[] ch, double[] wtable, int offset) {
        for (int k = 0; k < l1; k++) {
            ch[2 * k * ido] = cc[k * ido] + cc[(k + l1) * ido];
            ch[(2 * k + 1) * ido + ido - 1] = cc[k * ido] - cc[(k + l1) * ido];
        }
        if (ido < 2) {
            return;
        }
        if (ido != 2) {
            for (int k = 0; k < l1; k++) {
                for (int i = 2; i < ido; i += 2) {
                    int ic = ido - i;
                    double tr2 = wtable[i - 2 + offset] * cc[i - 1 + (k + l1) * ido]
                            + wtable[i - 1 + offset] * cc[i + (k + l1) * ido];
                    double ti2 = wtable[i - 2 + offset] * cc[i + (k + l1) * ido]
                            - wtable[i - 1 + offset] * cc[i - 1 + (k + l1) * ido];
                    ch[i + 2 * k * ido] = cc[i + k * ido] + ti2;
                    ch[ic + (2 * k + 1) * ido] = ti2 - cc[i + k * ido];
                    ch[i - 1 + 2 * k * ido] = cc[i - 1 + k * ido] + tr2;
                    ch[ic - 1 + (2 * k + 1) * ido] = cc[i - 1 + k * ido] - tr2;
                }
            }
            if (ido % 2 == 1) {
                return;
            }
        }
        for (int k = 0; k < l1; k++) {
            ch[(2 * k + 1) * ido] = -cc[ido - 1 + (k + l1) * ido];
            ch[ido - 1 + 2 * k * ido] = cc[ido - 1 + k * ido];
        }
    }

    public static void radf3(int ido, int l1, double[] cc, double[] ch, double[] wtable, int offset) {
        final double taur = -0.5;
        final double taui = 0.866025403784439;
        int iw1 = offset;
        int iw2 = iw1 + ido;
        for (int k = 0; k < l1; k++) {
            double cr2 = cc[(k + l1) * ido] + cc[(k + 2 * l1) * ido];
            ch[3 * k * ido] = cc[k * ido] + cr2;
            ch[(3 * k + 2) * ido] = taui * (cc[(k + l1 * 2) * ido] - cc[(k + l1) * ido]);
            ch[ido - 1 + (3 * k + 1) * ido] = cc[k * ido] + taur * cr2;
        }
        if (ido == 1) {
            return;
        }
        for (int k = 0; k < l1; k++) {
            for (int i = 2; i < ido; i += 2) {
                int ic = ido - i;
                double dr2 = wtable[i - 2 + iw1] * cc[i - 1 + (k + l1) * ido] + wtable[i - 1 + iw1] * cc[i + (k + l1) * ido];
                double di2 = wtable[i - 2 + iw1] * cc[i + (k + l1) * ido] - wtable[i - 1 + iw1] * cc[i - 1 + (k + l1) * ido];
                double dr3 = wtable[i - 2 + iw2] * cc[i - 1 + (k + l1 * 2) * ido] + wtable[i - 1 + iw2] * cc[i + (k + l1 * 2) * ido];
                double di3 = wtable[i - 2 + iw2] * cc[i + (k + l1 * 2) * ido] - wtable[i - 1 + iw2] * cc[i - 1 + (k + l1 * 2) * ido];
                double cr2 = dr2 + dr3;
                double ci2 = di2 + di3;
                ch[i - 1 + 3 * k * ido] = cc[i - 1 + k * ido] + cr2;
                ch[i + 3 * k * ido] = cc[i + k * ido] + ci2;
                double tr2 = cc[i - 1 + k * ido] + taur * cr2;
                double ti2 = cc[i + k * ido] + taur * ci2;
                double tr3 = taui * (di2 - di3);
                double ti3 = taui * (dr3 - dr2);
                ch[i - 1 + (3 * k + 2) * ido] = tr2 + tr3;
                ch[ic - 1 + (3 * k + 1) * ido] = tr2 - tr3;
                ch[i + (3 * k + 2) * ido] = ti2 + ti3;
                ch[ic + (3 * k + 1) * ido] = ti3 - ti2;
            }
        }
    }

    public static void radf4(int ido, int l1, double[] cc, double[] ch, double[] wtable, int offset) {
        final double hsqt2 = 0.7071067811865475;
        int iw1 = offset;
        int iw2 = offset + ido;
        int iw3 = iw2 + ido;
        for (int k = 0; k < l1; k++) {
            double tr1 = cc[(k + l1) * ido] + cc[(k + 3 * l1) * ido];
            double tr2 = cc[k * ido] + cc[(k + 2 * l1) * ido];
            ch[4 * k * ido] = tr1 + tr2;
            ch[ido - 1 + (4 * k + 3) * ido] = tr2 - tr1;
            ch[ido - 1 + (4 * k + 1) * ido] = cc[k * ido] - cc[(k + 2 * l1) * ido];
            ch[(4 * k + 2) * ido] = cc[(k + 3 * l1) * ido] - cc[(k + l1) * ido];
        }
        if (ido < 2) {
            return;
        }
        if (ido != 2) {
            for (int k = 0; k < l1; k++) {
                for (int i = 2; i < ido; i += 2) {
                    int ic = ido - i;
                    double cr2 = wtable[i - 2 + iw1] * cc[i - 1 + (k + l1) * ido] + wtable[i - 1 + iw1] * cc[i + (k + l1) * ido];
                    double ci2 = wtable[i - 2 + iw1] * cc[i + (k + l1) * ido] - wtable[i - 1 + iw1] * cc[i - 1 + (k + l1) * ido];
                    double cr3 = wtable[i - 2 + iw2] * cc[i - 1 + (k + 2 * l1) * ido] + wtable[i - 1 + iw2] * cc[i + (k + 2 * l1) * ido];
                    double ci3 = wtable[i - 2 + iw2] * cc[i + (k + 2 * l1) * ido] - wtable[i - 1 + iw2] * cc[i - 1 + (k + 2 * l1) * ido];
                    double cr4 = wtable[i - 2 + iw3] * cc[i - 1 + (k + 3 * l1) * ido] + wtable[i - 1 + iw3] * cc[i + (k + 3 * l1) * ido];
                    double ci4 = wtable[i - 2 + iw3] * cc[i + (k + 3 * l1) * ido] - wtable[i - 1 + iw3] * cc[i - 1 + (k + 3 * l1) * ido];
                    double tr1 = cr2 + cr4;
                    double tr4 = cr4 - cr2;
                    double ti1 = ci2 + ci4;
                    double ti4 = ci2 - ci4;
                    double ti2 = cc[i + k * ido] + ci3;
                    double ti3 = cc[i + k * ido] - ci3;
                    double tr2 = cc[i - 1 + k * ido] + cr3;
                    double tr3 = cc[i - 1 + k * ido] - cr3;
                    ch[i - 1 + 4 * k * ido] = tr1 + tr2;
                    ch[ic - 1 + (4 * k + 3) * ido] = tr2 - tr1;
                    ch[i + 4 * k * ido] = ti1 + ti2;
                    ch[ic + (4 * k + 3) * ido] = ti1 - ti2;
                    ch[i - 1 + (4 * k + 2) * ido] = ti4 + tr3;
                    ch[ic - 1 + (4 * k + 1) * ido] = tr3 - ti4;
                    ch[i + (4 * k + 2) * ido] = tr4 + ti3;
                    ch[ic + (4 * k + 1) * ido] = tr4 - ti3;
                }
            }
            if (ido % 2 == 1) {
                return;
            }
        }
        for (int k = 0; k < l1; k++) {
            double ti1 = -hsqt2 * (cc[ido - 1 + (k + l1) * ido] + cc[ido - 1 + (k + 3 * l1) * ido]);
            double tr1 = hsqt2 * (cc[ido - 1 + (k + l1) * ido] - cc[ido - 1 + (k + 3 * l1) * ido]);
            ch[ido - 1 + 4 * k * ido] = tr1 + cc[ido - 1 + k * ido];
            ch[ido - 1 + (4 * k + 2) * ido] = cc[ido - 1 + k * ido] - tr1;
            ch[(4 * k + 1) * ido] = ti1 - cc[ido - 1 + (k + 2 * l1) * ido];
            ch[(4 * k + 3) * ido] = ti1 + cc[ido - 1 + (k + 2 * l1) * ido];
        }
    }

    public static void radf5(int ido, int l1, double[] cc, double[] ch, double[] wtable, int offset) {
        final double tr11 = 0.309016994374947;
        final double ti11 = 0.951056516295154;
        final double tr12 = -0.809016994374947;
        final double ti12 = 0.587785252292473;
        int iw1 = offset;
        int iw2 = iw1 + ido;
        int iw3 = iw2 + ido;
        int iw4 = iw3 + ido;
        for (int k = 0; k < l1; k++) {
            double cr2 = cc[(k + 4 * l1) * ido] + cc[(k + l1) * ido];
            double ci5 = cc[(k + 4 * l1) * ido] - cc[(k + l1) * ido];
            double cr3 = cc[(k + 3 * l1) * ido] + cc[(k + 2 * l1) * ido];
            double ci4 = cc[(k + 3 * l1) * ido] - cc[(k + 2 * l1) * ido];
            ch[5 * k * ido] = cc[k * ido] + cr2 + cr3;
            ch[ido - 1 + (5 * k + 1) * ido] = cc[k * ido] + tr11 * cr2 + tr12 * cr3;
            ch[(5 * k + 2) * ido] = ti11 * ci5 + ti12 * ci4;
            ch[ido - 1 + (5 * k + 3) * ido] = cc[k * ido] + tr12 * cr2 + tr11 * cr3;
            ch[(5 * k + 4) * ido] = ti12 * ci5 - ti11 * ci4;
        }
        if (ido == 1) {
            return;
        }
        for (int k = 0; k < l1; ++k) {
            for (int i = 2; i < ido; i += 2) {
                int ic = ido - i;
                double dr2 = wtable[i - 2 + iw1] * cc[i - 1 + (k + l1) * ido] + wtable[i - 1 + iw1] * cc[i + (k + l1) * ido];
                double di2 = wtable[i - 2 + iw1] * cc[i + (k + l1) * ido] - wtable[i - 1 + iw1] * cc[i - 1 + (k + l1) * ido];
                double dr3 = wtable[i - 2 + iw2] * cc[i - 1 + (k + 2 * l1) * ido] + wtable[i - 1 + iw2] * cc[i + (k + 2 * l1) * ido];
                double di3 = wtable[i - 2 + iw2] * cc[i + (k + 2 * l1) * ido] - wtable[i - 1 + iw2] * cc[i - 1 + (k + 2 * l1) * ido];
                double dr4 = wtable[i - 2 + iw3] * cc[i - 1 + (k + 3 * l1) * ido] + wtable[i - 1 + iw3] * cc[i + (k + 3 * l1) * ido];
                double di4 = wtable[i - 2 + iw3] * cc[i + (k + 3 * l1) * ido] - wtable[i - 1 + iw3] * cc[i - 1 + (k + 3 * l1) * ido];
                double dr5 = wtable[i - 2 + iw4] * cc[i - 1 + (k + 4 * l1) * ido] + wtable[i - 1 + iw4] * cc[i + (k + 4 * l1) * ido];
                double di5 = wtable[i - 2 + iw4] * cc[i + (k + 4 * l1) * ido] - wtable[i - 1 + iw4] * cc[i - 1 + (k + 4 * l1) * ido];
                double cr2 = dr2 + dr5;
                double ci5 = dr5 - dr2;
                double cr5 = di2 - di5;
                double ci2 = di2 + di5;
                double cr3 = dr3 + dr4;
                double ci4 = dr4 - dr3;
                double cr4 = di3 - di4;
                double ci3 = di3 + di4;
                ch[i - 1 + 5 * k * ido] = cc[i - 1 + k * ido] + cr2 + cr3;
                ch[i + 5 * k * ido] = cc[i + k * ido] + ci2 + ci3;
                double tr2 = cc[i - 1 + k * ido] + tr11 * cr2 + tr12 * cr3;
                double ti2 = cc[i + k * ido] + tr11 * ci2 + tr12 * ci3;
                double tr3 = cc[i - 1 + k * ido] + tr12 * cr2 + tr11 * cr3;
                double ti3 = cc[i + k * ido] + tr12 * ci2 + tr11 * ci3;
                double tr5 = ti11 * cr5 + ti12 * cr4;
                double ti5 = ti11 * ci5 + ti12 * ci4;
                double tr4 = ti12 * cr5 - ti11 * cr4;
                double ti4 = ti12 * ci5 - ti11 * ci4;
                ch[i - 1 + (5 * k + 2) * ido] = tr2 + tr5;
                ch[ic - 1 + (5 * k + 1) * ido] = tr2 - tr5;
                ch[i + (5 * k + 2) * ido] = ti2 + ti5;
                ch[ic + (5 * k + 1) * ido] = ti5 - ti2;
                ch[i - 1 + (5 * k + 4) * ido] = tr3 + tr4;
                ch[ic - 1 + (5 * k + 3) * ido] = tr3 - tr4;
                ch[i + (5 * k + 4) * ido] = ti3 + ti4;
                ch[ic + (5 * k + 3) * ido] = ti4 - ti3;
            }
        }
    }

    /** The pass for any other (odd) factor ip; cc, c1, c2 name one array and ch, ch2 the other. */
    public static void radfg(int ido, int ip, int l1, int idl1, double[] cc, double[] c1, double[] c2, double[] ch,
            double[] ch2, double[] wtable, int offset) {
        final double twopi = 2.0 * Math.PI;
        double arg = twopi / ip;
        double dcp = Math.cos(arg);
        double dsp = Math.sin(arg);
        int ipph = (ip + 1) / 2;
        int nbd = (ido - 1) / 2;
        if (ido != 1) {
            System.arraycopy(c2, 0, ch2, 0, idl1);
            for (int j = 1; j < ip; j++) {
                for (int k = 0; k < l1; k++) {
                    ch[(k + j * l1) * ido] = c1[(k + j * l1) * ido];
                }
            }
            int is = -ido;
            for (int j = 1; j < ip; j++) {
                is += ido;
                for (int k = 0; k < l1; k++) {
                    int idij = is - 1;
                    for (int i = 2; i < ido; i += 2) {
                        idij += 2;
                        int at = i - 1 + (k + j * l1) * ido;
                        ch[at] = wtable[idij - 1 + offset] * c1[at] + wtable[idij + offset] * c1[at + 1];
                        ch[at + 1] = wtable[idij - 1 + offset] * c1[at + 1] - wtable[idij + offset] * c1[at];
                    }
                }
            }
            for (int j = 1; j < ipph; j++) {
                int jc = ip - j;
                for (int k = 0; k < l1; k++) {
                    for (int i = 2; i < ido; i += 2) {
                        int a = i - 1 + (k + j * l1) * ido;
                        int b = i - 1 + (k + jc * l1) * ido;
                        c1[a] = ch[a] + ch[b];
                        c1[b] = ch[a + 1] - ch[b + 1];
                        c1[a + 1] = ch[a + 1] + ch[b + 1];
                        c1[b + 1] = ch[b] - ch[a];
                    }
                }
            }
        } else {
            System.arraycopy(ch2, 0, c2, 0, idl1);
        }
        for (int j = 1; j < ipph; j++) {
            int jc = ip - j;
            for (int k = 0; k < l1; k++) {
                int a = (k + j * l1) * ido;
                int b = (k + jc * l1) * ido;
                c1[a] = ch[a] + ch[b];
                c1[b] = ch[b] - ch[a];
            }
        }
        double ar1 = 1;
        double ai1 = 0;
        for (int l = 1; l < ipph; l++) {
            int lc = ip - l;
            double ar1h = dcp * ar1 - dsp * ai1;
            ai1 = dcp * ai1 + dsp * ar1;
            ar1 = ar1h;
            for (int ik = 0; ik < idl1; ik++) {
                ch2[ik + l * idl1] = c2[ik] + ar1 * c2[ik + idl1];
                ch2[ik + lc * idl1] = ai1 * c2[ik + (ip - 1) * idl1];
            }
            double dc2 = ar1;
            double ds2 = ai1;
            double ar2 = ar1;
            double ai2 = ai1;
            for (int j = 2; j < ipph; j++) {
                int jc = ip - j;
                double ar2h = dc2 * ar2 - ds2 * ai2;
                ai2 = dc2 * ai2 + ds2 * ar2;
                ar2 = ar2h;
                for (int ik = 0; ik < idl1; ik++) {
                    ch2[ik + l * idl1] += ar2 * c2[ik + j * idl1];
                    ch2[ik + lc * idl1] += ai2 * c2[ik + jc * idl1];
                }
            }
        }
        for (int j = 1; j < ipph; j++) {
            for (int ik = 0; ik < idl1; ik++) {
                ch2[ik] += c2[ik + j * idl1];
            }
        }
        for (int k = 0; k < l1; k++) {
            for (int i = 0; i < ido; i++) {
                cc[i + k * ip * ido] = ch[i + k * ido];
            }
        }
        for (int j = 1; j < ipph; j++) {
            int jc = ip - j;
            int j2 = 2 * j;
            for (int k = 0; k < l1; k++) {
                cc[ido - 1 + (j2 - 1 + k * ip) * ido] = ch[(k + j * l1) * ido];
                cc[(j2 + k * ip) * ido] = ch[(k + jc * l1) * ido];
            }
        }
        if (ido == 1) {
            return;
        }
        for (int j = 1; j < ipph; j++) {
            int jc = ip - j;
            int j2 = 2 * j;
            for (int k = 0; k < l1; k++) {
                for (int i = 2; i < ido; i += 2) {
                    int ic = ido - i;
                    int a = i - 1 + (k + j * l1) * ido;
                    int b = i - 1 + (k + jc * l1) * ido;
                    cc[i - 1 + (j2 + k * ip) * ido] = ch[a] + ch[b];
                    cc[ic - 1 + (j2 - 1 + k * ip) * ido] = ch[a] - ch[b];
                    cc[i + (j2 + k * ip) * ido] = ch[a + 1] + ch[b + 1];
                    cc[ic + (j2 - 1 + k * ip) * ido] = ch[b + 1] - ch[a + 1];
                }
            }
        }
    }
}
