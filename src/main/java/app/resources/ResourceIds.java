/*
 * Holds two kinds of fixed data: int position constants and int arrays of attribute ids that those
 * positions are read against. Nothing here computes anything; a caller pairs a position constant
 * with the array it was made for and reads the element at that slot. The int constants are
 * compile-time constants that get copied into calling code, while the arrays are built once, when
 * the class is first initialised, and are then shared by every reader. The class is abstract and
 * has only static members, so it is used through its name and never instantiated.
 */
package app.resources;

/**
 * Attribute index constants and the attribute id arrays they index into.
 */
public abstract class ResourceIds {

    /**
     * Each styleIndex value is a zero-based position that means something only next to its own
     * array. The same number appears under many names (12 here, and again for styleIndexW and
     * styleIndexP2), so a value alone does not say which array it addresses. As a static final int
     * with a literal initialiser it is a constant variable: it can serve as a switch case label,
     * and a changed value reaches other classes only after they are recompiled.
     */
    public static final int styleIndexA0 = 12;
    /**
     * Values in a family that shares a digit suffix follow no single pattern: styleIndexA2 is 5
     * while styleIndexD2 is 0 and styleIndexE2 is 1. A missing or reordered neighbour therefore
     * cannot be worked out from the others, and each constant has to be checked against its own
     * array.
     */
    public static final int styleIndexA2 = 5;
    public static final int styleIndexA3 = 1;
    public static final int styleIndexA4 = 7;
    /**
     * styleIndexA4 and styleIndexA5 both hold 7. That is allowed because each is read against its
     * own array. A position of 7 needs an array with at least 8 entries; a shorter array makes the
     * read throw ArrayIndexOutOfBoundsException.
     */
    public static final int styleIndexA5 = 7;
    public static final int styleIndexA6 = 2;
    /**
     * The capital digit-7 family starts at 54 here. Reading position 54 needs an array of at least
     * 55 elements, which rules out most arrays in this class; attrIdsX6, with 74 entries, is one
     * that is long enough.
     */
    public static final int styleIndexA7 = 54;
    public static final int styleIndexB0 = 13;
    /**
     * styleIndexB1 is 0, and so are styleIndexE1, styleIndexU1 and styleIndexZ1. Sharing a digit
     * suffix does not mean sharing an array, and constants with equal values can point at
     * different attributes once they are paired with different arrays.
     */
    public static final int styleIndexB1 = 0;
    public static final int styleIndexB2 = 6;
    public static final int styleIndexB3 = 2;
    public static final int styleIndexB4 = 8;
    public static final int styleIndexB5 = 8;
    public static final int styleIndexB6 = 3;
    /**
     * styleIndexB7 follows A7 at 55. Each constant is a separate literal, so changing one value
     * does not move its neighbours, and renumbering a family means editing every affected line.
     */
    public static final int styleIndexB7 = 55;
    public static final int styleIndexC0 = 14;
    public static final int styleIndexC1 = 1;
    public static final int styleIndexC3 = 3;
    public static final int styleIndexC4 = 9;
    public static final int styleIndexC5 = 9;
    public static final int styleIndexC6 = 4;
    public static final int styleIndexC7 = 56;
    /**
     * The capital digit-0 family rises by exactly one per letter, from A0 = 12 to Z0 = 37. For
     * example, Z0 = A0 + 25 = 12 + 25 = 37. An array read with Z0 must therefore hold at least 38
     * elements.
     */
    public static final int styleIndexD0 = 15;
    public static final int styleIndexD2 = 0;
    public static final int styleIndexD3 = 4;
    public static final int styleIndexD4 = 10;
    public static final int styleIndexD6 = 5;
    public static final int styleIndexD7 = 57;
    public static final int styleIndexE0 = 16;
    /**
     * styleIndexE1 repeats styleIndexB1's 0, while C1 and F1 both hold 1. Within this family,
     * equal values come in pairs like these, and the count of names exceeds the count of distinct
     * positions.
     */
    public static final int styleIndexE1 = 0;
    public static final int styleIndexE2 = 1;
    public static final int styleIndexE3 = 6;
    public static final int styleIndexE4 = 11;
    public static final int styleIndexE6 = 6;
    public static final int styleIndexE7 = 58;
    public static final int styleIndexF0 = 17;
    public static final int styleIndexF1 = 1;
    public static final int styleIndexF2 = 2;
    public static final int styleIndexF3 = 7;
    public static final int styleIndexF4 = 12;
    /**
     * The digit-5 capitals used so far skip letters: A5 is 7, B5 is 8 and C5 is 9, then F5 drops
     * back to 2 and the run climbs to J5 = 6. A value is tied to its name, not to where the name
     * falls alphabetically.
     */
    public static final int styleIndexF5 = 2;
    public static final int styleIndexF6 = 7;
    public static final int styleIndexF7 = 59;
    public static final int styleIndexG0 = 18;
    public static final int styleIndexG1 = 2;
    public static final int styleIndexG2 = 3;
    public static final int styleIndexG3 = 8;
    public static final int styleIndexG4 = 13;
    public static final int styleIndexG5 = 3;
    public static final int styleIndexG6 = 8;
    public static final int styleIndexG7 = 60;
    public static final int styleIndexH0 = 19;
    public static final int styleIndexH1 = 3;
    public static final int styleIndexH2 = 4;
    public static final int styleIndexH3 = 9;
    public static final int styleIndexH4 = 14;
    public static final int styleIndexH5 = 4;
    public static final int styleIndexH6 = 9;
    /**
     * styleIndexH7 is 61 and the next capital, I7, is 64. Slots 62 and 63 have no name in this
     * family, and code that walks positions in order would meet those two without a constant
     * referring to them.
     */
    public static final int styleIndexH7 = 61;
    public static final int styleIndexI0 = 20;
    public static final int styleIndexI1 = 4;
    public static final int styleIndexI2 = 5;
    public static final int styleIndexI3 = 10;
    public static final int styleIndexI4 = 15;
    public static final int styleIndexI5 = 5;
    public static final int styleIndexI6 = 10;
    /**
     * styleIndexI7 = 64 starts the second run of the capital digit-7 family, which climbs by one
     * per letter to R7 = 73. For example, R7 = I7 + 9 = 73, the largest value in this class.
     */
    public static final int styleIndexI7 = 64;
    public static final int styleIndexJ0 = 21;
    public static final int styleIndexJ1 = 5;
    public static final int styleIndexJ2 = 6;
    public static final int styleIndexJ4 = 16;
    public static final int styleIndexJ5 = 6;
    public static final int styleIndexJ6 = 11;
    public static final int styleIndexJ7 = 65;
    /**
     * The unsuffixed capitals run from K = 0 to Z = 15, one per letter. For example, X = K + 13 =
     * 13. The run uses sixteen consecutive positions, so the array it indexes needs at least 16
     * elements.
     */
    public static final int styleIndexK = 0;
    public static final int styleIndexK0 = 22;
    public static final int styleIndexK1 = 6;
    public static final int styleIndexK2 = 7;
    public static final int styleIndexK4 = 17;
    public static final int styleIndexK6 = 12;
    public static final int styleIndexK7 = 66;
    public static final int styleIndexL = 1;
    public static final int styleIndexL0 = 23;
    public static final int styleIndexL1 = 7;
    public static final int styleIndexL2 = 8;
    public static final int styleIndexL4 = 18;
    public static final int styleIndexL6 = 13;
    public static final int styleIndexL7 = 67;
    public static final int styleIndexM = 2;
    public static final int styleIndexM0 = 24;
    public static final int styleIndexM1 = 8;
    public static final int styleIndexM2 = 9;
    /**
     * The digit-3 family restarts at 0 several times: M3, P3, T3 and X3 are 0, and N3, Q3, U3 and
     * Y3 are 1. Each restart begins a short run of positions for a different small array.
     */
    public static final int styleIndexM3 = 0;
    public static final int styleIndexM4 = 19;
    public static final int styleIndexM6 = 14;
    public static final int styleIndexM7 = 68;
    public static final int styleIndexN = 3;
    public static final int styleIndexN0 = 25;
    public static final int styleIndexN1 = 9;
    public static final int styleIndexN2 = 10;
    public static final int styleIndexN3 = 1;
    public static final int styleIndexN4 = 20;
    /**
     * styleIndexN5 is 0 and O5 through W5 rise to 9, while the earlier A5 to C5 sit at 7 to 9. The
     * two runs overlap in value, so 7, 8 and 9 each have two names in this family.
     */
    public static final int styleIndexN5 = 0;
    public static final int styleIndexN6 = 15;
    public static final int styleIndexN7 = 69;
    public static final int styleIndexO = 4;
    public static final int styleIndexO0 = 26;
    public static final int styleIndexO1 = 10;
    public static final int styleIndexO2 = 11;
    public static final int styleIndexO4 = 21;
    public static final int styleIndexO5 = 1;
    public static final int styleIndexO6 = 16;
    public static final int styleIndexO7 = 70;
    public static final int styleIndexP = 5;
    public static final int styleIndexP0 = 27;
    public static final int styleIndexP1 = 11;
    public static final int styleIndexP2 = 12;
    public static final int styleIndexP3 = 0;
    public static final int styleIndexP4 = 22;
    public static final int styleIndexP5 = 2;
    public static final int styleIndexP6 = 17;
    public static final int styleIndexP7 = 71;
    public static final int styleIndexQ = 6;
    public static final int styleIndexQ0 = 28;
    public static final int styleIndexQ1 = 12;
    public static final int styleIndexQ2 = 13;
    public static final int styleIndexQ3 = 1;
    public static final int styleIndexQ4 = 23;
    public static final int styleIndexQ5 = 3;
    public static final int styleIndexQ6 = 18;
    public static final int styleIndexQ7 = 72;
    public static final int styleIndexR = 7;
    public static final int styleIndexR0 = 29;
    /**
     * styleIndexR1 is 15 although Q1 is 12. The values 13 and 14 have no name in the capital
     * digit-1 family, and S1 continues from 15 at 16.
     */
    public static final int styleIndexR1 = 15;
    public static final int styleIndexR2 = 14;
    public static final int styleIndexR4 = 24;
    public static final int styleIndexR5 = 4;
    public static final int styleIndexR6 = 19;
    public static final int styleIndexR7 = 73;
    public static final int styleIndexS = 8;
    public static final int styleIndexS0 = 30;
    public static final int styleIndexS1 = 16;
    /**
     * In the digit-2 family, R2 = 14 and S2 = 15 follow Q2 = 13 by one, but U2 jumps to 19. That
     * leaves 17 and 18 unnamed after T2 = 16.
     */
    public static final int styleIndexS2 = 15;
    public static final int styleIndexS4 = 25;
    public static final int styleIndexS5 = 5;
    public static final int styleIndexS6 = 20;
    public static final int styleIndexT = 9;
    public static final int styleIndexT0 = 31;
    public static final int styleIndexT2 = 16;
    public static final int styleIndexT3 = 0;
    public static final int styleIndexT4 = 26;
    public static final int styleIndexT5 = 6;
    public static final int styleIndexT6 = 21;
    /**
     * The capital digit-7 family restarts at 0 with T7, U7 and V7 (0, 1, 2). These three are far
     * from the 54 to 73 run of A7 to R7, so they cannot share a single array position scheme with
     * it.
     */
    public static final int styleIndexT7 = 0;
    public static final int styleIndexU = 10;
    public static final int styleIndexU0 = 32;
    public static final int styleIndexU1 = 0;
    public static final int styleIndexU2 = 19;
    public static final int styleIndexU3 = 1;
    public static final int styleIndexU4 = 27;
    public static final int styleIndexU5 = 7;
    public static final int styleIndexU6 = 22;
    public static final int styleIndexU7 = 1;
    public static final int styleIndexV = 11;
    public static final int styleIndexV0 = 33;
    public static final int styleIndexV2 = 20;
    public static final int styleIndexV3 = 2;
    public static final int styleIndexV4 = 28;
    public static final int styleIndexV5 = 8;
    public static final int styleIndexV6 = 23;
    public static final int styleIndexV7 = 2;
    public static final int styleIndexW = 12;
    public static final int styleIndexW0 = 34;
    public static final int styleIndexW2 = 21;
    /**
     * styleIndexW4 is 31 where V4 is 28, so 29 and 30 have no name in the digit-4 family. X4 to Z4
     * then continue at 32 to 34.
     */
    public static final int styleIndexW4 = 31;
    public static final int styleIndexW5 = 9;
    public static final int styleIndexW6 = 24;
    public static final int styleIndexX = 13;
    public static final int styleIndexX0 = 35;
    public static final int styleIndexX3 = 0;
    public static final int styleIndexX4 = 32;
    public static final int styleIndexX6 = 25;
    public static final int styleIndexY = 14;
    public static final int styleIndexY0 = 36;
    public static final int styleIndexY2 = 0;
    public static final int styleIndexY3 = 1;
    public static final int styleIndexY4 = 33;
    public static final int styleIndexY6 = 26;
    public static final int styleIndexZ = 15;
    public static final int styleIndexZ0 = 37;
    public static final int styleIndexZ1 = 0;
    public static final int styleIndexZ2 = 1;
    public static final int styleIndexZ3 = 2;
    public static final int styleIndexZ4 = 34;
    public static final int styleIndexZ6 = 27;
    /**
     * The lowercase digit-0 family starts at a0 = 16, the same value as styleIndexE0. Equal
     * numbers under different families are independent unless they index the same array.
     */
    public static final int styleIndexLower_a0 = 16;
    public static final int styleIndexLower_a1 = 39;
    public static final int styleIndexLower_a2 = 1;
    public static final int styleIndexLower_a3 = 2;
    public static final int styleIndexLower_a5 = 35;
    /**
     * The lowercase digit-7 run climbs by one per letter from a7 = 28 to z7 = 53. For example, z7
     * = 28 + 25 = 53, one below styleIndexA7 = 54, so these two runs together fill positions 28
     * through 61 without a gap.
     */
    public static final int styleIndexLower_a7 = 28;
    public static final int styleIndexLower_b0 = 17;
    public static final int styleIndexLower_b1 = 40;
    public static final int styleIndexLower_b2 = 2;
    public static final int styleIndexLower_b3 = 3;
    public static final int styleIndexLower_b7 = 29;
    public static final int styleIndexLower_c0 = 18;
    public static final int styleIndexLower_c1 = 41;
    public static final int styleIndexLower_c4 = 0;
    public static final int styleIndexLower_c7 = 30;
    public static final int styleIndexLower_d0 = 19;
    public static final int styleIndexLower_d3 = 1;
    public static final int styleIndexLower_d4 = 1;
    public static final int styleIndexLower_d7 = 31;
    public static final int styleIndexLower_e0 = 20;
    public static final int styleIndexLower_e3 = 2;
    public static final int styleIndexLower_e4 = 2;
    public static final int styleIndexLower_e6 = 0;
    public static final int styleIndexLower_e7 = 32;
    public static final int styleIndexLower_f0 = 21;
    public static final int styleIndexLower_f3 = 3;
    public static final int styleIndexLower_f4 = 3;
    public static final int styleIndexLower_f7 = 33;
    /**
     * styleIndexLower_g0 is 23 while f0 is 21, so 22 has no lowercase digit-0 name. The run then
     * restarts at 0 with l0 and o0.
     */
    public static final int styleIndexLower_g0 = 23;
    public static final int styleIndexLower_g1 = 0;
    public static final int styleIndexLower_g3 = 4;
    public static final int styleIndexLower_g4 = 4;
    public static final int styleIndexLower_g7 = 34;
    public static final int styleIndexLower_h1 = 1;
    public static final int styleIndexLower_h3 = 5;
    public static final int styleIndexLower_h5 = 0;
    public static final int styleIndexLower_h7 = 35;
    public static final int styleIndexLower_i3 = 7;
    public static final int styleIndexLower_i6 = 0;
    public static final int styleIndexLower_i7 = 36;
    public static final int styleIndexLower_j1 = 0;
    public static final int styleIndexLower_j3 = 8;
    public static final int styleIndexLower_j6 = 1;
    public static final int styleIndexLower_j7 = 37;
    public static final int styleIndexLower_k1 = 1;
    public static final int styleIndexLower_k3 = 9;
    public static final int styleIndexLower_k6 = 2;
    public static final int styleIndexLower_k7 = 38;
    /**
     * The unsuffixed lowercase names form two runs: l to t take 0 to 8, and w to y take 0 to 2.
     * The two runs overlap on 0, 1 and 2.
     */
    public static final int styleIndexLower_l = 0;
    public static final int styleIndexLower_l0 = 0;
    public static final int styleIndexLower_l1 = 2;
    public static final int styleIndexLower_l3 = 10;
    public static final int styleIndexLower_l5 = 0;
    public static final int styleIndexLower_l6 = 3;
    public static final int styleIndexLower_l7 = 39;
    public static final int styleIndexLower_m = 1;
    public static final int styleIndexLower_m6 = 4;
    public static final int styleIndexLower_m7 = 40;
    public static final int styleIndexLower_n = 2;
    public static final int styleIndexLower_n3 = 0;
    public static final int styleIndexLower_n5 = 0;
    public static final int styleIndexLower_n6 = 5;
    public static final int styleIndexLower_n7 = 41;
    public static final int styleIndexLower_o = 3;
    /**
     * From o0 = 0 the lowercase digit-0 names climb by one per letter to z0 = 11. For example, z0
     * = 0 + 11 = 11, so the array read with this run needs at least 12 elements.
     */
    public static final int styleIndexLower_o0 = 0;
    public static final int styleIndexLower_o3 = 1;
    public static final int styleIndexLower_o6 = 6;
    public static final int styleIndexLower_o7 = 42;
    public static final int styleIndexLower_p = 4;
    public static final int styleIndexLower_p0 = 1;
    public static final int styleIndexLower_p3 = 2;
    public static final int styleIndexLower_p5 = 0;
    public static final int styleIndexLower_p6 = 7;
    public static final int styleIndexLower_p7 = 43;
    public static final int styleIndexLower_q = 5;
    public static final int styleIndexLower_q0 = 2;
    public static final int styleIndexLower_q3 = 3;
    public static final int styleIndexLower_q6 = 8;
    public static final int styleIndexLower_q7 = 44;
    public static final int styleIndexLower_r = 6;
    public static final int styleIndexLower_r0 = 3;
    public static final int styleIndexLower_r3 = 4;
    public static final int styleIndexLower_r6 = 9;
    public static final int styleIndexLower_r7 = 45;
    public static final int styleIndexLower_s = 7;
    public static final int styleIndexLower_s0 = 4;
    public static final int styleIndexLower_s3 = 5;
    public static final int styleIndexLower_s6 = 10;
    public static final int styleIndexLower_s7 = 46;
    public static final int styleIndexLower_t = 8;
    public static final int styleIndexLower_t0 = 5;
    public static final int styleIndexLower_t3 = 6;
    public static final int styleIndexLower_t5 = 0;
    /**
     * styleIndexLower_t6 is 12 after s6 = 10, and u6 is 14, so 11 and 13 have no name in this part
     * of the digit-6 family.
     */
    public static final int styleIndexLower_t6 = 12;
    public static final int styleIndexLower_t7 = 47;
    public static final int styleIndexLower_u0 = 6;
    public static final int styleIndexLower_u3 = 7;
    public static final int styleIndexLower_u4 = 1;
    public static final int styleIndexLower_u5 = 1;
    public static final int styleIndexLower_u6 = 14;
    public static final int styleIndexLower_u7 = 48;
    public static final int styleIndexLower_v0 = 7;
    public static final int styleIndexLower_v2 = 0;
    public static final int styleIndexLower_v3 = 8;
    public static final int styleIndexLower_v4 = 2;
    public static final int styleIndexLower_v5 = 2;
    public static final int styleIndexLower_v7 = 49;
    public static final int styleIndexLower_w = 0;
    public static final int styleIndexLower_w0 = 8;
    public static final int styleIndexLower_w2 = 1;
    public static final int styleIndexLower_w3 = 9;
    public static final int styleIndexLower_w4 = 3;
    public static final int styleIndexLower_w5 = 3;
    /**
     * The lowercase digit-6 names restart at 0 here and at y6 = 0 again, so the family holds three
     * separate runs starting at zero: e6/i6, w6 and y6.
     */
    public static final int styleIndexLower_w6 = 0;
    public static final int styleIndexLower_w7 = 50;
    public static final int styleIndexLower_x = 1;
    public static final int styleIndexLower_x0 = 9;
    public static final int styleIndexLower_x2 = 2;
    public static final int styleIndexLower_x4 = 4;
    public static final int styleIndexLower_x5 = 4;
    public static final int styleIndexLower_x7 = 51;
    public static final int styleIndexLower_y = 2;
    public static final int styleIndexLower_y0 = 10;
    public static final int styleIndexLower_y2 = 3;
    public static final int styleIndexLower_y4 = 5;
    public static final int styleIndexLower_y5 = 5;
    public static final int styleIndexLower_y6 = 0;
    public static final int styleIndexLower_y7 = 52;
    public static final int styleIndexLower_z0 = 11;
    public static final int styleIndexLower_z2 = 4;
    public static final int styleIndexLower_z3 = 0;
    public static final int styleIndexLower_z4 = 6;
    public static final int styleIndexLower_z5 = 6;
    public static final int styleIndexLower_z6 = 1;
    public static final int styleIndexLower_z7 = 53;
    /**
     * attrIdsA holds 29 ids, so positions 0 to 28 are valid. Being static final fixes only the
     * array reference: the elements can still be assigned, and a write from any caller is seen by
     * every other reader of this shared array.
     */
    public static final int[] attrIdsA = new int[] { 2130903118, 2130903125, 2130903126, 2130903366, 2130903367, 2130903368, 2130903369, 2130903370, 2130903371, 2130903412, 2130903439, 2130903440, 2130903474, 2130903599, 2130903607, 2130903613, 2130903614, 2130903618, 2130903638, 2130903662, 2130903788, 2130903920, 2130903975, 2130903994, 2130903995, 2130904149, 2130904153, 2130904293, 2130904307};
    /**
     * A single-element array: only position 0 is valid, and any non-zero index constant paired
     * with it throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdsB = new int[] { 16842931};
    public static final int[] attrIdsC = new int[] { 16843071};
    /**
     * attrIdsD has length 0, so every indexed read throws, and a loop over its length runs zero
     * times. attrIdsZ below is empty in the same way.
     */
    public static final int[] attrIdsD = new int[0];
    public static final int[] attrIdsE = new int[] { 2130903118, 2130903125, 2130903281, 2130903599, 2130904153, 2130904307};
    public static final int[] attrIdsF = new int[] { 2130903505, 2130903644};
    public static final int[] attrIdsG = new int[] { 16842994, 2130903193, 2130903196, 2130903777, 2130903778, 2130903916, 2130904088, 2130904096};
    /**
     * attrIdsH has the same six values, in the same order, as attrIdsBigZ5. They are separate
     * objects, so == compares them as different while java.util.Arrays.equals finds them equal,
     * and writing to one leaves the other unchanged.
     */
    public static final int[] attrIdsH = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrIdsI = new int[] { 16842960, 16843161};
    public static final int[] attrIdsJ = new int[] { 16843161, 16843849, 16843850, 16843851};
    /**
     * attrIdsK puts its smaller values first and its larger ones after, in ascending order. For
     * example, position 2 holds 16844096 and position 3 holds 2130903474, so a position constant
     * of 3 lands on the first of the larger values.
     */
    public static final int[] attrIdsK = new int[] { 16842964, 16843919, 16844096, 2130903474, 2130903506, 2130903766, 2130903767, 2130903768, 2130904139};
    public static final int[] attrIdsU = new int[] { 2130904130, 2130904131, 2130904135, 2130904136};
    public static final int[] attrIdsV = new int[] { 2130903762, 2130903763, 2130903764};
    public static final int[] attrIdsZ = new int[0];
    public static final int[] attrIdsBigA = new int[] { 16843033, 2130904119, 2130904290, 2130904291};
    public static final int[] attrIdsBigB = new int[] { 16843074, 2130904284, 2130904285, 2130904286};
    public static final int[] attrIdsBigC = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * attrIdsBigD has 22 entries, positions 0 to 21, and begins with 16842804. That same first
     * value also opens attrIdsBigC, attrIdsQ5, attrIdsR5 and attrIdsBigW3.
     */
    public static final int[] attrIdsBigD = new int[] { 16842804, 2130903111, 2130903112, 2130903113, 2130903114, 2130903115, 2130903452, 2130903453, 2130903454, 2130903455, 2130903457, 2130903458, 2130903459, 2130903460, 2130903478, 2130903540, 2130903576, 2130903585, 2130903691, 2130903770, 2130904202, 2130904257};
    /**
     * attrIdsBigE is the longest array here, with 127 entries at positions 0 to 126. Its values
     * form several consecutive stretches with gaps between them, so an entry's position cannot be
     * found by subtracting the first value.
     */
    public static final int[] attrIdsBigE = new int[] { 16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903080, 2130903084, 2130903085, 2130903086, 2130903087, 2130903109, 2130903166, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903198, 2130903199, 2130903227, 2130903238, 2130903294, 2130903295, 2130903296, 2130903298, 2130903299, 2130903300, 2130903301, 2130903326, 2130903328, 2130903350, 2130903381, 2130903430, 2130903435, 2130903436, 2130903442, 2130903447, 2130903465, 2130903466, 2130903470, 2130903471, 2130903473, 2130903613, 2130903632, 2130903773, 2130903774, 2130903775, 2130903776, 2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903950, 2130903951, 2130903952, 2130903974, 2130903976, 2130904002, 2130904004, 2130904005, 2130904006, 2130904054, 2130904059, 2130904061, 2130904062, 2130904107, 2130904108, 2130904165, 2130904225, 2130904227, 2130904228, 2130904229, 2130904231, 2130904232, 2130904233, 2130904234, 2130904245, 2130904246, 2130904310, 2130904311, 2130904313, 2130904314, 2130904352, 2130904367, 2130904368, 2130904369, 2130904370, 2130904371, 2130904372, 2130904373, 2130904374, 2130904375, 2130904376};
    public static final int[] attrIdsBigF = new int[] { 2130903107, 2130903119, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903615, 2130903616, 2130903690, 2130903846, 2130903850, 2130903927, 2130903929, 2130904350, 2130904351};
    public static final int[] attrIdsBigG = new int[] { 16843065, 2130903604, 2130903639, 2130903860, 2130904080, 2130904082, 2130904322, 2130904325, 2130904330};
    public static final int[] attrIdsBigH = new int[] { 2130903082, 2130903127, 2130903474, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903608, 2130903855, 2130903919, 2130903942, 2130903944, 2130903945, 2130904039};
    public static final int[] attrIdsBigI = new int[] { 16843072, 2130903356, 2130903656, 2130904066, 2130904074};
    public static final int[] attrIdsBigJ = new int[] { 16843039, 16843040, 16843840, 2130903127, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903158, 2130903159, 2130903160, 2130903161, 2130903593, 2130903793, 2130903794, 2130903795, 2130903942, 2130903944, 2130903945, 2130903949, 2130904066, 2130904074, 2130904079};
    public static final int[] attrIdsH0 = new int[] { 2130903091};
    public static final int[] attrIdsI0 = new int[] { 2130904001, 2130904077};
    public static final int[] attrIdsJ0 = new int[] { 16843071, 16843072, 2130903202, 2130903203, 2130903204, 2130903206, 2130903207, 2130903208, 2130903372, 2130903373, 2130903375, 2130903376, 2130903378};
    public static final int[] attrIdsK0 = new int[] { 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220};
    public static final int[] attrIdsM0 = new int[] { 16843016, 2130903224, 2130903225, 2130903226};
    /**
     * attrIdsN0 has 42 entries. It ends with 2130904041, 2130904066, 2130904074, 2130904084,
     * 2130904247 and 2130904262, so the pair held by attrIdsBigO3 sits at its positions 37 and 38.
     */
    public static final int[] attrIdsN0 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903230, 2130903231, 2130903235, 2130903236, 2130903239, 2130903240, 2130903241, 2130903243, 2130903244, 2130903245, 2130903246, 2130903247, 2130903248, 2130903249, 2130903254, 2130903255, 2130903256, 2130903258, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278, 2130903279, 2130903280, 2130903492, 2130903605, 2130903619, 2130903624, 2130904041, 2130904066, 2130904074, 2130904084, 2130904247, 2130904262};
    public static final int[] attrIdsD1 = new int[] { 2130903229, 2130903250, 2130903251, 2130903252, 2130904063, 2130904097, 2130904099};
    public static final int[] attrIdsE1 = new int[] { 2130903640, 2130903642, 2130903643};
    public static final int[] attrIdsF1 = new int[] { 2130903270, 2130903273};
    public static final int[] attrIdsI1 = new int[] { 2130903271, 2130903824, 2130904064};
    public static final int[] attrIdsM1 = new int[] { 2130903285, 2130903286, 2130903287, 2130903379, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903523, 2130903587, 2130903849, 2130904048, 2130904050, 2130904140, 2130904293, 2130904295, 2130904296, 2130904303, 2130904306, 2130904309};
    public static final int[] attrIdsN1 = new int[] { 2130903700, 2130903701};
    public static final int[] attrIdsO1 = new int[] { 16843173, 16843551, 16844359, 2130903092, 2130903686};
    public static final int[] attrIdsP1 = new int[] { 16843015, 2130903190, 2130903200, 2130903201};
    /**
     * attrIdsQ1, attrIdsR1, attrIdsT1 and attrIdsN2 share a long stretch of values starting at
     * 2130903702, but the stretches are not identical: T1 has no 2130903720, and N2 has no
     * 2130903736. A position that is right for one of these arrays points at a different value in
     * the others.
     */
    public static final int[] attrIdsQ1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903096, 2130903099, 2130903147, 2130903148, 2130903149, 2130903222, 2130903361, 2130903362, 2130903451, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903595, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903760, 2130903765, 2130903910, 2130903911, 2130903958, 2130903966, 2130903972, 2130903996, 2130903997, 2130903998, 2130904333, 2130904335, 2130904337, 2130904357};
    public static final int[] attrIdsR1 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903147, 2130903148, 2130903149, 2130903222, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266, 2130903358, 2130903361, 2130903362, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903595, 2130903694, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903760, 2130903761, 2130903765};
    public static final int[] attrIdsS1 = new int[] { 2130903364, 2130903971};
    /**
     * attrIdsT1 keeps most of Q1's values but adds others, such as 16843189 and 16843190 near the
     * front. Every later element therefore sits at a different position than it does in Q1.
     */
    public static final int[] attrIdsT1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903096, 2130903099, 2130903147, 2130903148, 2130903149, 2130903222, 2130903357, 2130903361, 2130903362, 2130903429, 2130903451, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903595, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903744, 2130903745, 2130903746, 2130903747, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903760, 2130903765, 2130903910, 2130903911, 2130903958, 2130903966, 2130903972, 2130903998, 2130904335, 2130904337};
    public static final int[] attrIdsU1 = new int[] { 2130903685, 2130904138};
    public static final int[] attrIdsV1 = new int[] { 16842931, 2130903697, 2130903698, 2130903699, 2130903748, 2130903758, 2130903759};
    public static final int[] attrIdsW1 = new int[] { 2130903106, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903413, 2130903414, 2130903415, 2130903857};
    public static final int[] attrIdsX1 = new int[] { 2130903104, 2130903105, 2130903146, 2130903293, 2130903456, 2130903592, 2130904106, 2130904268};
    /**
     * attrIdsY1's only value, 2130903474, also appears in attrIdsA, attrIdsK, attrIdsBigH,
     * attrIdsZ1, attrIdsBigD1, attrIdsBigC2, attrIdsR4, attrIdsT4, attrIdsQ5 and attrIdsBigM5,
     * each time at a different position.
     */
    public static final int[] attrIdsY1 = new int[] { 2130903474};
    public static final int[] attrIdsZ1 = new int[] { 2130903284, 2130903474, 2130903516, 2130903517, 2130903605, 2130904084, 2130904089};
    public static final int[] attrIdsBigA1 = new int[] { 2130903150, 2130903151};
    public static final int[] attrIdsBigD1 = new int[] { 16842766, 2130903127, 2130903128, 2130903165, 2130903474, 2130903492, 2130903531, 2130903532, 2130903605, 2130903617, 2130903848, 2130903992, 2130904041, 2130904066, 2130904074, 2130904084, 2130904345};
    /**
     * attrIdsBigT1 holds only 2130903150, the value at position 0 of attrIdsBigA1. Because it is a
     * separate array, changes to one do not reach the other.
     */
    public static final int[] attrIdsBigT1 = new int[] { 2130903150};
    public static final int[] attrIdsBigV1 = new int[] { 2130903673, 2130903771};
    public static final int[] attrIdsBigW1 = new int[] { 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583};
    public static final int[] attrIdsBigX1 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903575, 2130903584, 2130903585, 2130903586, 2130904342};
    public static final int[] attrIdsBigY1 = new int[] { 16843017, 16843264, 2130903589};
    public static final int[] attrIdsC2 = new int[] { 16842755, 16842960, 16842961};
    public static final int[] attrIdsD2 = new int[] { 16842755, 16842961};
    public static final int[] attrIdsE2 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrIdsF2 = new int[] { 16843173, 16844052};
    public static final int[] attrIdsG2 = new int[] { 2130903094, 2130903162, 2130903184, 2130903380, 2130903401, 2130903633, 2130903634, 2130903635, 2130903636, 2130903940, 2130904043, 2130904044, 2130904045, 2130904359};
    public static final int[] attrIdsH2 = new int[] { 2130903793, 2130903794, 2130903795, 2130903942, 2130903944, 2130903945, 2130903947, 2130903949};
    public static final int[] attrIdsI2 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903405, 2130903591, 2130903910, 2130903912, 2130904333, 2130904335, 2130904337};
    public static final int[] attrIdsJ2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903405, 2130903591, 2130903910, 2130903912, 2130904335, 2130904337, 2130904361, 2130904362, 2130904363, 2130904364, 2130904365};
    public static final int[] attrIdsK2 = new int[] { 2130903405, 2130903451, 2130903591, 2130903683, 2130903912, 2130903958, 2130903960, 2130903961, 2130903962, 2130903963, 2130904100, 2130904335};
    public static final int[] attrIdsL2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903405, 2130903591, 2130903910, 2130903912, 2130904335, 2130904337, 2130904360, 2130904361, 2130904362, 2130904363, 2130904364};
    public static final int[] attrIdsM2 = new int[] { 2130903591, 2130903912, 2130903913, 2130903914, 2130903930, 2130903932, 2130903933, 2130904339, 2130904340, 2130904341, 2130904354, 2130904355, 2130904356};
    /**
     * attrIdsN2 has 76 entries, positions 0 to 75. It ends with four values (2130903847 through
     * 2130903863) that do not occur in attrIdsQ1, which shares most of its earlier stretch.
     */
    public static final int[] attrIdsN2 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903147, 2130903148, 2130903149, 2130903222, 2130903361, 2130903362, 2130903595, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903760, 2130903765, 2130903847, 2130903852, 2130903859, 2130903863};
    public static final int[] attrIdsO2 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903440, 2130903445, 2130903853, 2130904083};
    public static final int[] attrIdsP2 = new int[] { 16842931, 16842996, 16842997, 16843137};
    public static final int[] attrIdsQ2 = new int[] { 2130903637, 2130903641};
    public static final int[] attrIdsR2 = new int[] { 16843436, 16843437};
    public static final int[] attrIdsS2 = new int[] { 2130903120, 2130903121, 2130903122, 2130903123, 2130903127};
    public static final int[] attrIdsT2 = new int[] { 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801};
    public static final int[] attrIdsU2 = new int[] { 16843296, 16843916, 2130903464, 2130904092, 2130904093, 2130904094, 2130904095};
    public static final int[] attrIdsBigC2 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903127, 2130903128, 2130903389, 2130903474, 2130903618, 2130903620, 2130903621, 2130903622, 2130903625, 2130903626, 2130904041, 2130904066, 2130904074, 2130904141, 2130904142, 2130904308};
    /**
     * attrIdsBigX2 shares 2130904063 and 2130904099 with attrIdsD1 but puts them at positions 2
     * and 3, where D1 has them at 4 and 6.
     */
    public static final int[] attrIdsBigX2 = new int[] { 16842766, 2130903228, 2130904063, 2130904099};
    public static final int[] attrIdsC3 = new int[] { 16843277, 2130903127, 2130903416, 2130903417, 2130903418, 2130903419, 2130903926, 2130904003, 2130904377, 2130904378, 2130904379 };
    public static final int[] attrIdsM3 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130903654, 2130903666, 2130903667, 2130903674, 2130903675, 2130903680 };
    public static final int[] attrIdsX3 = new int[] { 16843237, 2130903205, 2130903230, 2130903232, 2130903233, 2130903234, 2130903235, 2130904041, 2130904066, 2130904074, 2130904132, 2130904141, 2130904142 };
    public static final int[] attrIdsY3 = new int[] { 16843015, 2130903190, 2130903192, 2130903194, 2130903195, 2130903200, 2130903221, 2130903237, 2130903495, 2130903502, 2130904347 };
    public static final int[] attrIdsBigJ3 = new int[] { 2130904133, 2130904134};
    public static final int[] attrIdsBigK3 = new int[] { 2130903441, 2130903443, 2130903444, 2130903446, 2130903692};
    public static final int[] attrIdsBigL3 = new int[] { 2130903200, 2130904347};
    /**
     * attrIdsBigO3's two values appear as an adjacent pair in many other arrays, such as
     * attrIdsBigI at positions 3 and 4 and attrIdsBigD5 at positions 7 and 8. The pair's position
     * depends on how many smaller values precede it in each array.
     */
    public static final int[] attrIdsBigO3 = new int[] { 2130904066, 2130904074};
    public static final int[] attrIdsBigR3 = new int[] { 2130904271, 2130904272, 2130904273, 2130904274, 2130904326, 2130904327, 2130904328};
    public static final int[] attrIdsBigS3 = new int[] { 16843958, 16844159, 2130903770};
    /**
     * attrIdsBigW3 matches attrIdsBigS3 at positions 1 and 2 but differs at position 0 (16842804
     * instead of 16843958).
     */
    public static final int[] attrIdsBigW3 = new int[] { 16842804, 16844159, 2130903770};
    public static final int[] attrIdsA4 = new int[] { 2130903127, 2130903272, 2130903684 };
    public static final int[] attrIdsB4 = new int[] { 2130903789, 2130903791, 2130903919, 2130904150, 2130904294 };
    public static final int[] attrIdsH4 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    /**
     * attrIdsI4 has 23 entries: thirteen from the smaller range first, then ten from the larger
     * one, so the larger range starts at position 13.
     */
    public static final int[] attrIdsI4 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903093, 2130903365, 2130903625, 2130903626, 2130903928, 2130904081, 2130904316 };
    public static final int[] attrIdsJ4 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903991, 2130904143 };
    public static final int[] attrIdsK4 = new int[] { 2130903864, 2130903865, 2130903866, 2130903867, 2130903868, 2130903869 };
    public static final int[] attrIdsL4 = new int[] { 2130903096, 2130903099, 2130903451, 2130903909, 2130903911, 2130903958, 2130903996, 2130903997, 2130903998, 2130904335 };
    public static final int[] attrIdsM4 = new int[] { 2130903931, 2130903934 };
    public static final int[] attrIdsN4 = new int[] { 2130903102, 2130903402, 2130903694, 2130903870, 2130903910, 2130904085 };
    public static final int[] attrIdsO4 = new int[] { 2130903420, 2130903695 };
    public static final int[] attrIdsP4 = new int[] { 2130904199, 2130904200, 2130904201 };
    public static final int[] attrIdsQ4 = new int[] { 16843093, 16843097, 16843173, 2130903792, 2130904066 };
    public static final int[] attrIdsR4 = new int[] { 2130903078, 2130903127, 2130903474, 2130903652, 2130903653, 2130903658, 2130903659, 2130903663, 2130903664, 2130903665, 2130903677, 2130903678, 2130903679, 2130903680, 2130903689, 2130903854 };
    public static final int[] attrIdsS4 = new int[] { 2130903598, 2130903661, 2130903856, 2130903942, 2130903947, 2130903949, 2130904066, 2130904074 };
    /**
     * attrIdsT4 has 36 entries, positions 0 to 35. Its first four are from the smaller range, so
     * the first larger value, 2130903168, sits at position 4.
     */
    public static final int[] attrIdsT4 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130903168, 2130903443, 2130903444, 2130903462, 2130903474, 2130903598, 2130903653, 2130903655, 2130903657, 2130903658, 2130903659, 2130903660, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903676, 2130903678, 2130903680, 2130903681, 2130903854, 2130904066, 2130904074, 2130904144, 2130904145, 2130904146, 2130904147, 2130904317 };
    public static final int[] attrIdsB5 = new int[] { 2130903269, 2130904198 };
    public static final int[] attrIdsC5 = new int[] { 2130903108, 2130903448, 2130903449, 2130903450, 2130903769, 2130903843, 2130903851, 2130903915, 2130903924, 2130903936, 2130904042, 2130904114, 2130904115, 2130904116, 2130904117, 2130904118, 2130904318, 2130904319, 2130904320 };
    public static final int[] attrIdsD5 = new int[] { 16843126, 16843465, 2130903939 };
    public static final int[] attrIdsE5 = new int[] { 2130904129 };
    public static final int[] attrIdsF5 = new int[] { 16842972, 16843551, 2130903736, 2130903910, 2130904357 };
    public static final int[] attrIdsG5 = new int[] { 2130903824 };
    public static final int[] attrIdsI5 = new int[] { 2130903861, 2130904349 };
    public static final int[] attrIdsJ5 = new int[] { 2130903941, 2130903948 };
    public static final int[] attrIdsK5 = new int[] { 16842948, 16842987, 16842993, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903696, 2130904040, 2130904105, 2130904120 };
    public static final int[] attrIdsM5 = new int[] { 2130903646 };
    public static final int[] attrIdsO5 = new int[] { 2130903157 };
    public static final int[] attrIdsQ5 = new int[] { 16842804, 16843087, 16843088, 2130903127, 2130903421, 2130903423, 2130903474, 2130903588, 2130903606, 2130903919, 2130904141, 2130904142, 2130904292 };
    /**
     * attrIdsR5 has 29 entries. Its seven smaller values come first, so 2130903097 is at position
     * 7.
     */
    public static final int[] attrIdsR5 = new int[] { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903097, 2130903098, 2130903110, 2130903117, 2130903127, 2130903274, 2130903355, 2130903422, 2130903594, 2130903598, 2130903606, 2130903627, 2130903693, 2130903999, 2130904000, 2130904051, 2130904052, 2130904053, 2130904148, 2130904157, 2130904346, 2130904358 };
    public static final int[] attrIdsS5 = new int[] { 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394 };
    public static final int[] attrIdsBigD5 = new int[] { 2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130904066, 2130904074, 2130904141, 2130904142 };
    public static final int[] attrIdsBigE5 = new int[] { 16843039, 16843040, 16843840, 2130903127, 2130903152, 2130903383, 2130904066, 2130904074 };
    /**
     * attrIdsBigK5 has 25 entries. It shares 2130904322 with attrIdsBigG, at position 21 here and
     * position 6 there.
     */
    public static final int[] attrIdsBigK5 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903596, 2130903597, 2130903687, 2130903688, 2130903862, 2130904269, 2130904270, 2130904275, 2130904276, 2130904277, 2130904281, 2130904282, 2130904283, 2130904287, 2130904288, 2130904289, 2130904322, 2130904323, 2130904324, 2130904329 };
    public static final int[] attrIdsBigL5 = new int[] { 2130904102, 2130904103, 2130904104 };
    public static final int[] attrIdsBigM5 = new int[] { 16843039, 2130903076, 2130903100, 2130903124, 2130903127, 2130903128, 2130903474, 2130903844, 2130904066, 2130904074 };
    public static final int[] attrIdsBigX5 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130903975 };
    public static final int[] attrIdsBigY5 = new int[] { 16842960, 2130903363 };
    /**
     * attrIdsBigZ5 repeats attrIdsH element for element, as a separate array object.
     */
    public static final int[] attrIdsBigZ5 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    /**
     * attrIdsA6 holds only 16843161, which is also attrIdsI[1] and attrIdsJ[0].
     */
    public static final int[] attrIdsA6 = new int[] { 16843161 };
    public static final int[] attrIdsB6 = new int[] { 2130903424 };
    public static final int[] attrIdsC6 = new int[] { 16843044, 16843045, 16843074, 2130904087, 2130904113, 2130904161, 2130904162, 2130904166, 2130904278, 2130904279, 2130904280, 2130904321, 2130904331, 2130904332 };
    /**
     * attrIdsD6 holds only 2130904347, which is also the last element of attrIdsY3 and
     * attrIdsBigL3.
     */
    public static final int[] attrIdsD6 = new int[] { 2130904347 };
    public static final int[] attrIdsF6 = new int[] { 16842754, 16842994, 16843087 };
    /**
     * attrIdsG6 has 27 entries running from 2130904169 to 2130904197, with 2130904191 and
     * 2130904194 absent. For example, 2130904192 is at position 22 rather than 2130904192 −
     * 2130904169 = 23, so positions have to be counted, not computed.
     */
    public static final int[] attrIdsG6 = new int[] { 2130904169, 2130904170, 2130904171, 2130904172, 2130904173, 2130904174, 2130904175, 2130904176, 2130904177, 2130904178, 2130904179, 2130904180, 2130904181, 2130904182, 2130904183, 2130904184, 2130904185, 2130904186, 2130904187, 2130904188, 2130904189, 2130904190, 2130904192, 2130904193, 2130904195, 2130904196, 2130904197 };
    public static final int[] attrIdsH6 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903576, 2130903585, 2130904202, 2130904257 };
    public static final int[] attrIdsV6 = new int[] { 2130904252 };
    /**
     * attrIdsX6 has 74 entries, so its last valid position is 73, the same as the largest index
     * constant in this class (styleIndexR7).
     */
    public static final int[] attrIdsX6 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903173, 2130903174, 2130903175, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182, 2130903183, 2130903395, 2130903396, 2130903397, 2130903398, 2130903399, 2130903400, 2130903403, 2130903404, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903487, 2130903488, 2130903489, 2130903496, 2130903497, 2130903498, 2130903499, 2130903500, 2130903501, 2130903503, 2130903504, 2130903507, 2130903600, 2130903601, 2130903602, 2130903603, 2130903609, 2130903610, 2130903611, 2130903612, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903968, 2130903969, 2130903970, 2130903988, 2130903989, 2130903990, 2130904066, 2130904074, 2130904122, 2130904123, 2130904124, 2130904125, 2130904126, 2130904127, 2130904128, 2130904154, 2130904155, 2130904156 };
    public static final int[] attrIdsBigS7 = new int[] { 16842804, 2130903490, 2130903491 };
    /**
     * attrIdsBigW7 has 30 entries; its run 2130903366 through 2130903371 also appears in attrIdsA,
     * at positions 3 to 8 there and 5 to 10 here.
     */
    public static final int[] attrIdsBigW7 = new int[] { 16842927, 16843072, 2130903191, 2130903282, 2130903283, 2130903366, 2130903367, 2130903368, 2130903369, 2130903370, 2130903371, 2130903788, 2130903790, 2130903845, 2130903854, 2130903917, 2130903918, 2130903975, 2130904149, 2130904151, 2130904152, 2130904293, 2130904297, 2130904298, 2130904299, 2130904300, 2130904301, 2130904302, 2130904304, 2130904305 };
    public static final int[] attrIdsBigX7 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903127 };
    public static final int[] attrIdsBigY7 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904333 };
    public static final int[] attrIdsBigZ7 = new int[] { 16842960, 2130903116, 2130903359, 2130903360, 2130903468, 2130903695, 2130903907, 2130903958, 2130904121, 2130904334, 2130904336 };
    public static final int[] attrIdsA8 = new int[] { 2130903363, 2130904035, 2130904036, 2130904037, 2130904038 };
    /**
     * attrIdsB8 begins with 16842752, the smallest value stored in any array in this class.
     */
    public static final int[] attrIdsB8 = new int[] { 16842752, 16842970, 2130903943, 2130903946, 2130904267 };
    public static final int[] attrIdsC8 = new int[] { 16842964, 2130903127, 2130903128 };
    public static final int[] attrIdsD8 = new int[] { 16842948 };
    /**
     * attrIdsE8 is the last array here, with three entries at positions 0 to 2; 16842960 also
     * begins attrIdsBigY5 and attrIdsBigZ7.
     */
    public static final int[] attrIdsE8 = new int[] { 16842960, 16842994, 16842995 };

}
