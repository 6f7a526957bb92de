/*
 * Implements arithmetic on integers modulo 929, using exponent and logarithm tables built once
 * from powers of 3 and shared through INSTANCE.
 */
package math.galois;

import polynomials.GaloisElement;

public final class GaloisField {
   public static final GaloisField INSTANCE;
   public final GaloisElement oneElement;
   public final int[] expTable;
   public final int[] logTable;
   public final GaloisElement zeroElement;

   public final int add(int a, int b) {
      // Example: add(900, 100) gives 1000 % 929 = 71.
      return (a + b) % 929;
   }

   public final int inverse(int a) {
      if (a == 0) {
         throw new ArithmeticException();
      } else {
         // Relies on 3^928 = 1: inverse(1) has log 0, so index 928 returns expTable[928] = 1.
         int log = 928 - this.logTable[a];
         return this.expTable[log];
      }
   }

   public final int multiply(int a, int b) {
      if (a != 0 && b != 0) {
         int[] logs = this.logTable;
         // Example: multiply(3, 3) adds logs 1 and 1 to get 2, and expTable[2] = 9.
         int log = (logs[a] + logs[b]) % 928;
         return this.expTable[log];
      } else {
         return 0;
      }
   }

   static {
      GaloisField field = new GaloisField();
      INSTANCE = field;
   }

   public GaloisField() {
      this.expTable = new int[929];
      this.logTable = new int[929];
      int power = 1;

      // Powers of the generator 3 modulo 929
      for (int i = 0; i < 929; ++i) {
         this.expTable[i] = power;
         power = power * 3 % 929;
      }

      // Stops at 928 so that expTable[928], which is 1 again, does not overwrite logTable[1] = 0.
      for (int i = 0; i < 928; ++i) {
         this.logTable[this.expTable[i]] = i;
      }

      this.zeroElement = new GaloisElement(this, new int[]{0});
      this.oneElement = new GaloisElement(this, new int[]{1});
   }
}
