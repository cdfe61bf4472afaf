/*
 * Defines two kinds of static constants and no behaviour: int arrays of attribute identifiers (the
 * ATTRS_ fields) and int positions (the INDEX_ fields) for reading single entries out of such
 * arrays. The class does not record which index goes with which array, and nothing checks that a
 * pairing is in range. The INDEX_ values are compile-time constants, so the compiler copies them
 * into the classes that use them. The arrays are built once, in declaration order, when the class
 * is first initialized. Changing an array's length or order therefore only stays consistent if
 * every caller that uses the matching indices is recompiled with it. After initialization no code
 * here changes any value.
 */
package app.resources;

/**
 * Styleable attribute arrays and the indices of attributes within them.
 */
public final class ResourceIds {
    /**
     * Each INDEX_ value is a zero-based position, valid only for an array whose length is greater
     * than the value, so 3 here needs an array of at least 4 entries. Because these fields are
     * static final ints with constant initializers, the compiler copies the number into every
     * class that reads them. An edited value therefore reaches a caller only after that caller is
     * recompiled, and reading one never triggers initialization of this class.
     */
    public static final int INDEX_A0 = 3;
    public static final int INDEX_A2 = 4;
    public static final int INDEX_A3 = 10;
    public static final int INDEX_A5 = 8;
    /**
     * A position of 16 needs at least 17 entries; ATTRS_M1 and ATTRS_T each hold exactly 17, so 16
     * is the final slot of either array and 17 would be one past the end.
     */
    public static final int INDEX_A6 = 16;
    /**
     * 70 addresses the 71st entry, so only the longest arrays here, such as ATTRS_j6, can be read
     * at this position without an ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_A7 = 70;
    public static final int INDEX_B0 = 4;
    public static final int INDEX_B2 = 5;
    public static final int INDEX_B5 = 9;
    public static final int INDEX_B6 = 17;
    /**
     * ATTRS_j6 holds exactly 72 entries, at positions 0 to 71, so 71 is its last slot. Raising
     * this value by one, or using it on a shorter array such as ATTRS_a with 29 entries, makes the
     * read throw.
     */
    public static final int INDEX_B7 = 71;
    public static final int INDEX_C0 = 5;
    public static final int INDEX_C2 = 6;
    /**
     * Many constants share a value, for example the several set to 0 or 1. Equal numbers do not
     * mean equal meaning, because a position only names an entry relative to the array it is used
     * with.
     */
    public static final int INDEX_C4 = 0;
    public static final int INDEX_C5 = 10;
    public static final int INDEX_C6 = 18;
    public static final int INDEX_D0 = 6;
    public static final int INDEX_D2 = 7;
    public static final int INDEX_D4 = 1;
    public static final int INDEX_D5 = 11;
    public static final int INDEX_D6 = 19;
    /**
     * Zero is the first element and is valid for any array with at least one entry. The two empty
     * arrays, ATTRS_d and ATTRS_z, accept no index at all, not even 0.
     */
    public static final int INDEX_D7 = 0;
    public static final int INDEX_E0 = 7;
    public static final int INDEX_E2 = 8;
    public static final int INDEX_E3 = 0;
    public static final int INDEX_E4 = 2;
    public static final int INDEX_E5 = 12;
    public static final int INDEX_E6 = 20;
    public static final int INDEX_E7 = 1;
    public static final int INDEX_F0 = 8;
    public static final int INDEX_F2 = 9;
    public static final int INDEX_F3 = 1;
    public static final int INDEX_F4 = 3;
    public static final int INDEX_F5 = 13;
    public static final int INDEX_F6 = 21;
    public static final int INDEX_F7 = 2;
    /**
     * The list is sorted by name, with uppercase before lowercase, not by value. Adjacent lines
     * rarely hold adjacent positions, so finding every constant with a given value means scanning
     * the whole list.
     */
    public static final int INDEX_G = 0;
    public static final int INDEX_G0 = 9;
    public static final int INDEX_G2 = 10;
    public static final int INDEX_G4 = 4;
    public static final int INDEX_G5 = 14;
    public static final int INDEX_G6 = 22;
    public static final int INDEX_H = 1;
    public static final int INDEX_H0 = 10;
    public static final int INDEX_H2 = 11;
    public static final int INDEX_H3 = 0;
    public static final int INDEX_H4 = 5;
    public static final int INDEX_H5 = 15;
    public static final int INDEX_H6 = 23;
    public static final int INDEX_I = 2;
    public static final int INDEX_I0 = 11;
    public static final int INDEX_I2 = 12;
    public static final int INDEX_I3 = 1;
    public static final int INDEX_I4 = 6;
    public static final int INDEX_I5 = 16;
    public static final int INDEX_I6 = 24;
    public static final int INDEX_J = 3;
    public static final int INDEX_J0 = 12;
    public static final int INDEX_J2 = 13;
    public static final int INDEX_J4 = 7;
    public static final int INDEX_J5 = 17;
    public static final int INDEX_J6 = 25;
    public static final int INDEX_K = 4;
    public static final int INDEX_K0 = 13;
    public static final int INDEX_K1 = 0;
    public static final int INDEX_K2 = 14;
    public static final int INDEX_K4 = 8;
    public static final int INDEX_K5 = 18;
    public static final int INDEX_K6 = 26;
    public static final int INDEX_L = 5;
    public static final int INDEX_L0 = 14;
    public static final int INDEX_L1 = 1;
    public static final int INDEX_L2 = 15;
    public static final int INDEX_L3 = 0;
    public static final int INDEX_L4 = 9;
    public static final int INDEX_L5 = 19;
    public static final int INDEX_L6 = 27;
    public static final int INDEX_M = 6;
    public static final int INDEX_M0 = 15;
    public static final int INDEX_M2 = 16;
    public static final int INDEX_M3 = 1;
    public static final int INDEX_M5 = 20;
    public static final int INDEX_M6 = 28;
    public static final int INDEX_N = 7;
    public static final int INDEX_N0 = 16;
    /**
     * 19 needs at least 20 entries. Reading ATTRS_c2, which has 19 entries, at this position
     * throws, while ATTRS_d2 and ATTRS_f2, with 21 entries each, accept it. Range is only checked
     * at run time, by the array access itself.
     */
    public static final int INDEX_N2 = 19;
    public static final int INDEX_N3 = 2;
    public static final int INDEX_N5 = 21;
    public static final int INDEX_N6 = 29;
    public static final int INDEX_O = 8;
    public static final int INDEX_O0 = 17;
    public static final int INDEX_O1 = 0;
    public static final int INDEX_O2 = 20;
    public static final int INDEX_O4 = 2;
    public static final int INDEX_O5 = 22;
    public static final int INDEX_O6 = 30;
    public static final int INDEX_P = 9;
    public static final int INDEX_P0 = 18;
    public static final int INDEX_P2 = 21;
    public static final int INDEX_P3 = 0;
    public static final int INDEX_P4 = 3;
    public static final int INDEX_P5 = 23;
    public static final int INDEX_P6 = 31;
    public static final int INDEX_Q = 10;
    public static final int INDEX_Q0 = 19;
    public static final int INDEX_Q3 = 1;
    public static final int INDEX_Q4 = 4;
    public static final int INDEX_Q5 = 24;
    public static final int INDEX_Q6 = 32;
    public static final int INDEX_R = 11;
    public static final int INDEX_R0 = 20;
    public static final int INDEX_R2 = 0;
    public static final int INDEX_R3 = 2;
    public static final int INDEX_R4 = 5;
    public static final int INDEX_R5 = 25;
    public static final int INDEX_R6 = 33;
    public static final int INDEX_S0 = 21;
    public static final int INDEX_S2 = 1;
    public static final int INDEX_S4 = 6;
    public static final int INDEX_S5 = 26;
    public static final int INDEX_S6 = 34;
    public static final int INDEX_T0 = 22;
    public static final int INDEX_T1 = 0;
    public static final int INDEX_T2 = 2;
    public static final int INDEX_T6 = 35;
    public static final int INDEX_U0 = 23;
    public static final int INDEX_U1 = 1;
    public static final int INDEX_U2 = 3;
    public static final int INDEX_U3 = 0;
    public static final int INDEX_U5 = 0;
    public static final int INDEX_U6 = 36;
    public static final int INDEX_V0 = 24;
    public static final int INDEX_V1 = 2;
    public static final int INDEX_V3 = 1;
    public static final int INDEX_V5 = 1;
    public static final int INDEX_V6 = 37;
    public static final int INDEX_W = 0;
    public static final int INDEX_W0 = 25;
    public static final int INDEX_W2 = 1;
    public static final int INDEX_W3 = 2;
    public static final int INDEX_W4 = 0;
    public static final int INDEX_W5 = 2;
    public static final int INDEX_W6 = 38;
    public static final int INDEX_X = 1;
    public static final int INDEX_X0 = 26;
    public static final int INDEX_X2 = 2;
    public static final int INDEX_X3 = 3;
    public static final int INDEX_X4 = 1;
    public static final int INDEX_X5 = 3;
    public static final int INDEX_X6 = 39;
    public static final int INDEX_Y = 2;
    public static final int INDEX_Y0 = 27;
    public static final int INDEX_Y2 = 3;
    public static final int INDEX_Y3 = 4;
    public static final int INDEX_Y4 = 2;
    public static final int INDEX_Y5 = 4;
    public static final int INDEX_Y6 = 40;
    public static final int INDEX_Z = 3;
    public static final int INDEX_Z0 = 28;
    public static final int INDEX_Z2 = 4;
    public static final int INDEX_Z4 = 3;
    public static final int INDEX_Z5 = 5;
    /**
     * 41 is the last valid position of ATTRS_x0, whose 42 entries run from 0 to 41.
     */
    public static final int INDEX_Z6 = 41;
    public static final int INDEX_a0 = 4;
    /**
     * 29 is one past the end of ATTRS_a, whose 29 entries run from 0 to 28, so that pairing would
     * throw. Arrays of 30 or more entries, such as ATTRS_G7 with exactly 30, accept it.
     */
    public static final int INDEX_a1 = 29;
    public static final int INDEX_a3 = 6;
    public static final int INDEX_a5 = 4;
    public static final int INDEX_a6 = 6;
    public static final int INDEX_a7 = 42;
    public static final int INDEX_b0 = 5;
    public static final int INDEX_b1 = 30;
    public static final int INDEX_b3 = 7;
    public static final int INDEX_b5 = 5;
    public static final int INDEX_b6 = 7;
    public static final int INDEX_b7 = 43;
    public static final int INDEX_c0 = 6;
    public static final int INDEX_c1 = 31;
    public static final int INDEX_c3 = 8;
    public static final int INDEX_c5 = 6;
    public static final int INDEX_c6 = 8;
    public static final int INDEX_c7 = 44;
    public static final int INDEX_d0 = 7;
    public static final int INDEX_d1 = 32;
    public static final int INDEX_d3 = 9;
    public static final int INDEX_d5 = 7;
    public static final int INDEX_d6 = 9;
    public static final int INDEX_d7 = 45;
    public static final int INDEX_e0 = 8;
    public static final int INDEX_e1 = 33;
    public static final int INDEX_e5 = 8;
    public static final int INDEX_e6 = 10;
    public static final int INDEX_e7 = 46;
    public static final int INDEX_f0 = 9;
    public static final int INDEX_f1 = 34;
    public static final int INDEX_f3 = 0;
    public static final int INDEX_f5 = 9;
    public static final int INDEX_f6 = 12;
    public static final int INDEX_f7 = 47;
    public static final int INDEX_g0 = 10;
    public static final int INDEX_g1 = 35;
    public static final int INDEX_g3 = 1;
    public static final int INDEX_g6 = 14;
    public static final int INDEX_g7 = 48;
    public static final int INDEX_h0 = 11;
    public static final int INDEX_h1 = 36;
    public static final int INDEX_h3 = 2;
    public static final int INDEX_h7 = 49;
    public static final int INDEX_i0 = 12;
    public static final int INDEX_i1 = 37;
    public static final int INDEX_i3 = 3;
    public static final int INDEX_i6 = 0;
    public static final int INDEX_i7 = 50;
    public static final int INDEX_j0 = 13;
    public static final int INDEX_j1 = 39;
    public static final int INDEX_j3 = 4;
    public static final int INDEX_j7 = 51;
    public static final int INDEX_k0 = 14;
    public static final int INDEX_k1 = 40;
    public static final int INDEX_k3 = 5;
    public static final int INDEX_k6 = 0;
    public static final int INDEX_k7 = 52;
    /**
     * Lowercase names start here. Java treats INDEX_l and INDEX_L as distinct fields, so case
     * alone separates constants such as INDEX_L = 5 and INDEX_l = 0, and a one-letter slip in case
     * reads a different position without any compile error.
     */
    public static final int INDEX_l = 0;
    public static final int INDEX_l0 = 15;
    public static final int INDEX_l1 = 41;
    public static final int INDEX_l3 = 6;
    public static final int INDEX_l6 = 1;
    public static final int INDEX_l7 = 53;
    public static final int INDEX_m = 1;
    public static final int INDEX_m0 = 16;
    public static final int INDEX_m3 = 7;
    public static final int INDEX_m6 = 2;
    public static final int INDEX_m7 = 54;
    public static final int INDEX_n = 2;
    public static final int INDEX_n0 = 17;
    public static final int INDEX_n3 = 8;
    public static final int INDEX_n6 = 3;
    public static final int INDEX_n7 = 55;
    public static final int INDEX_o = 3;
    public static final int INDEX_o0 = 18;
    public static final int INDEX_o3 = 9;
    public static final int INDEX_o5 = 0;
    public static final int INDEX_o6 = 4;
    public static final int INDEX_o7 = 56;
    public static final int INDEX_p = 4;
    public static final int INDEX_p0 = 19;
    public static final int INDEX_p1 = 0;
    public static final int INDEX_p2 = 0;
    public static final int INDEX_p5 = 1;
    public static final int INDEX_p6 = 5;
    public static final int INDEX_p7 = 57;
    public static final int INDEX_q = 5;
    public static final int INDEX_q0 = 20;
    public static final int INDEX_q1 = 1;
    public static final int INDEX_q2 = 1;
    public static final int INDEX_q5 = 2;
    public static final int INDEX_q6 = 6;
    public static final int INDEX_q7 = 58;
    public static final int INDEX_r = 6;
    public static final int INDEX_r0 = 21;
    public static final int INDEX_r2 = 2;
    public static final int INDEX_r3 = 0;
    public static final int INDEX_r6 = 7;
    public static final int INDEX_r7 = 59;
    public static final int INDEX_s = 7;
    public static final int INDEX_s0 = 23;
    public static final int INDEX_s1 = 0;
    public static final int INDEX_s2 = 3;
    public static final int INDEX_s3 = 1;
    public static final int INDEX_s4 = 0;
    public static final int INDEX_s5 = 0;
    public static final int INDEX_s6 = 8;
    public static final int INDEX_s7 = 62;
    public static final int INDEX_t = 8;
    public static final int INDEX_t1 = 1;
    public static final int INDEX_t2 = 4;
    public static final int INDEX_t3 = 2;
    public static final int INDEX_t5 = 1;
    public static final int INDEX_t6 = 9;
    public static final int INDEX_t7 = 63;
    public static final int INDEX_u1 = 2;
    public static final int INDEX_u2 = 5;
    public static final int INDEX_u3 = 3;
    public static final int INDEX_u5 = 2;
    public static final int INDEX_u6 = 10;
    public static final int INDEX_u7 = 64;
    public static final int INDEX_v3 = 4;
    public static final int INDEX_v5 = 3;
    public static final int INDEX_v6 = 11;
    public static final int INDEX_v7 = 65;
    public static final int INDEX_w = 0;
    public static final int INDEX_w2 = 0;
    public static final int INDEX_w3 = 6;
    public static final int INDEX_w5 = 4;
    public static final int INDEX_w6 = 12;
    public static final int INDEX_w7 = 66;
    public static final int INDEX_x = 1;
    public static final int INDEX_x2 = 1;
    public static final int INDEX_x3 = 7;
    public static final int INDEX_x5 = 5;
    public static final int INDEX_x6 = 13;
    public static final int INDEX_x7 = 67;
    public static final int INDEX_y = 2;
    public static final int INDEX_y0 = 0;
    public static final int INDEX_y2 = 2;
    public static final int INDEX_y3 = 8;
    public static final int INDEX_y4 = 0;
    public static final int INDEX_y5 = 6;
    public static final int INDEX_y6 = 14;
    public static final int INDEX_y7 = 68;
    public static final int INDEX_z0 = 1;
    public static final int INDEX_z2 = 3;
    public static final int INDEX_z3 = 9;
    public static final int INDEX_z5 = 7;
    public static final int INDEX_z6 = 15;
    /**
     * Every INDEX_ constant lies between 0 and 71, so none is negative. An out-of-range use fails
     * with an exception, but an in-range index paired with the wrong array quietly returns some
     * other entry.
     */
    public static final int INDEX_z7 = 69;
    /**
     * This is the first array; the static initializer creates the arrays in the order they are
     * declared. Unlike the INDEX_ constants, reading any ATTRS_ field triggers initialization of
     * the class. This array holds 29 values, so its valid positions are 0 through 28.
     */
    public static final int[] ATTRS_a = {2130968644, 2130968651, 2130968652, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860,
            2130968861, 2130968900, 2130968919, 2130968920, 2130968951, 2130969069, 2130969077, 2130969083,
            2130969084, 2130969088, 2130969105, 2130969127, 2130969250, 2130969378, 2130969426, 2130969433,
            2130969434, 2130969552, 2130969556, 2130969686, 2130969700};
    /**
     * This one-element array accepts only position 0. Its single value also opens ATTRS_j2,
     * ATTRS_E1 and ATTRS_l4, so a value alone does not tell which array it was read from.
     */
    public static final int[] ATTRS_b = {16842931};
    public static final int[] ATTRS_c = {16843071};
    /**
     * This array has length 0, so every indexed read throws ArrayIndexOutOfBoundsException, and a
     * loop over it runs zero times. Each {} initializer creates its own array object, so ATTRS_d
     * and ATTRS_z have equal contents but are not the same reference.
     */
    public static final int[] ATTRS_d = {};
    /**
     * Six entries, at positions 0 to 5. It shares values with ATTRS_a but not positions:
     * 2130969700 is the last entry of both, at 5 here and at 28 in ATTRS_a.
     */
    public static final int[] ATTRS_e = {2130968644, 2130968651, 2130968791, 2130969069, 2130969556, 2130969700};
    public static final int[] ATTRS_f = {2130968978, 2130969111};
    public static final int[] ATTRS_g = {16842994, 2130968708, 2130968711, 2130969239, 2130969240, 2130969374, 2130969496, 2130969504};
    /**
     * Holds the same six values in the same order as ATTRS_i5. The two fields still refer to
     * separate array objects, so Arrays.equals reports them equal while == does not.
     */
    public static final int[] ATTRS_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The second value, 16843161, is also the first entry of ATTRS_j and the only entry of
     * ATTRS_j5. The same value therefore sits at position 1 here and at position 0 in each of the
     * other two.
     */
    public static final int[] ATTRS_i = {16842960, 16843161};
    public static final int[] ATTRS_j = {16843161, 16843849, 16843850, 16843851};
    /**
     * Nine values, at positions 0 to 8. An initializer that wraps onto a second line is still one
     * array, and its length is the total count across both lines.
     */
    public static final int[] ATTRS_k = {16842964, 16843919, 16844096, 2130968951, 2130968979, 2130969228, 2130969229, 2130969230,
            2130969542};
    public static final int[] ATTRS_u = {2130969533, 2130969534, 2130969538, 2130969539};
    public static final int[] ATTRS_v = {2130969224, 2130969225, 2130969226};
    /**
     * This is the second empty array. As with ATTRS_d, its length is 0 and it accepts no index.
     */
    public static final int[] ATTRS_z = {};
    /**
     * The final modifier fixes only the field's reference. Any class can still assign the elements
     * of this or any other ATTRS_ array, and such a write changes what every later reader sees, so
     * callers must treat the contents as read-only.
     */
    public static final int[] ATTRS_A = {16843033, 2130969522, 2130969683, 2130969684};
    public static final int[] ATTRS_B = {16843074, 2130969679, 2130969680, 2130969681};
    /**
     * Seven entries, at positions 0 to 6.
     */
    public static final int[] ATTRS_C = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 22 entries, so positions run from 0 to 21; an index of 21 reaches its last value,
     * 2130969653.
     */
    public static final int[] ATTRS_D = {16842804, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968932, 2130968933,
            2130968934, 2130968935, 2130968937, 2130968938, 2130968939, 2130968940, 2130968955, 2130969011,
            2130969047, 2130969056, 2130969153, 2130969232, 2130969598, 2130969653};
    /**
     * This array has more than a hundred entries. Inserting or removing a value in the middle
     * shifts every later position by one, so any index past that point would then read its
     * neighbour. Appending at the end leaves existing positions intact.
     */
    public static final int[] ATTRS_E = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968614, 2130968616, 2130968617, 2130968618, 2130968619, 2130968636,
            2130968681, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968712, 2130968713,
            2130968739, 2130968750, 2130968804, 2130968805, 2130968806, 2130968808, 2130968809, 2130968810,
            2130968811, 2130968830, 2130968832, 2130968842, 2130968871, 2130968916, 2130968917, 2130968918,
            2130968922, 2130968927, 2130968944, 2130968945, 2130968948, 2130968949, 2130968950, 2130969083,
            2130969099, 2130969235, 2130969236, 2130969237, 2130969238, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969403, 2130969404,
            2130969405, 2130969425, 2130969427, 2130969441, 2130969443, 2130969444, 2130969445, 2130969469,
            2130969470, 2130969471, 2130969472, 2130969514, 2130969515, 2130969563, 2130969621, 2130969623,
            2130969624, 2130969625, 2130969627, 2130969628, 2130969629, 2130969630, 2130969641, 2130969642,
            2130969703, 2130969704, 2130969706, 2130969707, 2130969743, 2130969757, 2130969758, 2130969759,
            2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766};
    /**
     * Twelve entries, at positions 0 to 11.
     */
    public static final int[] ATTRS_F = {2130968645, 2130968655, 2130968656, 2130968658, 2130968659, 2130968660, 2130969085, 2130969086,
            2130969306, 2130969384, 2130969741, 2130969742};
    public static final int[] ATTRS_S = {16843065, 2130969074, 2130969106, 2130969318, 2130969489, 2130969491, 2130969715, 2130969718,
            2130969723};
    public static final int[] ATTRS_T = {2130968615, 2130968653, 2130968951, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001,
            2130969002, 2130969003, 2130969078, 2130969314, 2130969377, 2130969396, 2130969398, 2130969399,
            2130969455};
    public static final int[] ATTRS_U = {16843072, 2130968846, 2130969121};
    public static final int[] ATTRS_V = {16843039, 16843040, 16843840, 2130968653, 2130968667, 2130968668, 2130968669, 2130968670,
            2130968671, 2130968673, 2130968674, 2130968675, 2130968676, 2130969063, 2130969255, 2130969256,
            2130969257, 2130969396, 2130969398, 2130969399, 2130969402, 2130969476, 2130969484, 2130969488};
    public static final int[] ATTRS_t0 = {2130968620};
    public static final int[] ATTRS_u0 = {2130969440, 2130969487};
    public static final int[] ATTRS_v0 = {16843071, 16843072, 2130968716, 2130968717, 2130968718, 2130968720, 2130968721, 2130968722,
            2130968862, 2130968863, 2130968865, 2130968866, 2130968868};
    public static final int[] ATTRS_w0 = {16843016, 2130968736, 2130968737, 2130968738};
    /**
     * 42 entries; position 41 holds 2130969658, the last value.
     */
    public static final int[] ATTRS_x0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968742, 2130968743,
            2130968747, 2130968748, 2130968751, 2130968752, 2130968753, 2130968755, 2130968756, 2130968757,
            2130968758, 2130968759, 2130968760, 2130968761, 2130968766, 2130968767, 2130968768, 2130968770,
            2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968967,
            2130969075, 2130969089, 2130969093, 2130969457, 2130969476, 2130969484, 2130969493, 2130969643,
            2130969658};
    public static final int[] ATTRS_m1 = {2130968741, 2130968762, 2130968763, 2130968764, 2130969473, 2130969505, 2130969506};
    public static final int[] ATTRS_n1 = {2130969107, 2130969109, 2130969110};
    public static final int[] ATTRS_o1 = {2130968780, 2130968783};
    public static final int[] ATTRS_r1 = {2130968781, 2130969286, 2130969474};
    public static final int[] ATTRS_v1 = {2130968795, 2130968796, 2130968797, 2130968869, 2130968981, 2130968982, 2130968983, 2130968984,
            2130968985, 2130968986, 2130968987, 2130968988, 2130968996, 2130969058, 2130969309, 2130969463,
            2130969465, 2130969543, 2130969686, 2130969688, 2130969689, 2130969696, 2130969699, 2130969702};
    public static final int[] ATTRS_w1 = {2130969162, 2130969163};
    public static final int[] ATTRS_x1 = {16843173, 16843551, 16844359, 2130968621, 2130969149};
    public static final int[] ATTRS_y1 = {16843015, 2130968705, 2130968714, 2130968715};
    /**
     * ATTRS_z1, ATTRS_A1 and ATTRS_C1 share long runs of values, but each has entries the others
     * lack, so the same value lands at different positions. For example, 16843039 is at position 9
     * in ATTRS_z1 and ATTRS_C1 but at 14 in ATTRS_A1.
     */
    public static final int[] ATTRS_z1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968627,
            2130968662, 2130968663, 2130968664, 2130968735, 2130968851, 2130968852, 2130968931, 2130969027,
            2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035,
            2130969036, 2130969037, 2130969038, 2130969039, 2130969041, 2130969042, 2130969043, 2130969044,
            2130969045, 2130969065, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
            2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177,
            2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
            2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193,
            2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201,
            2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209,
            2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
            2130969219, 2130969222, 2130969227, 2130969368, 2130969369, 2130969411, 2130969418, 2130969423,
            2130969435, 2130969436, 2130969437, 2130969726, 2130969728, 2130969730, 2130969748};
    /**
     * Unlike ATTRS_z1 and ATTRS_C1, which both hold 16842960 at position 1, this array has no
     * entry for that value. It instead has 16842965 through 16842969 near its start, which pushes
     * its shared values further along.
     */
    public static final int[] ATTRS_A1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968662, 2130968663, 2130968664,
            2130968735, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968848, 2130968851,
            2130968852, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033,
            2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969041, 2130969042,
            2130969043, 2130969044, 2130969045, 2130969065, 2130969156, 2130969164, 2130969165, 2130969166,
            2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174,
            2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
            2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
            2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
            2130969207, 2130969208, 2130969209, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215,
            2130969216, 2130969217, 2130969218, 2130969219, 2130969222, 2130969223, 2130969227};
    public static final int[] ATTRS_B1 = {2130968854, 2130969422};
    /**
     * Compared with ATTRS_z1, the two extra values 16843189 and 16843190 after 16843072 move every
     * later entry two places on. For example, 16843551 is at position 13 in ATTRS_z1 but at 15
     * here.
     */
    public static final int[] ATTRS_C1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968624, 2130968627, 2130968662, 2130968663, 2130968664, 2130968735, 2130968847, 2130968851,
            2130968852, 2130968915, 2130968931, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031,
            2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039,
            2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969065, 2130969164, 2130969165,
            2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
            2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
            2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
            2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969206, 2130969207,
            2130969208, 2130969209, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
            2130969217, 2130969218, 2130969219, 2130969222, 2130969227, 2130969368, 2130969369, 2130969411,
            2130969418, 2130969423, 2130969437, 2130969728, 2130969730};
    /**
     * Two entries, at positions 0 and 1.
     */
    public static final int[] ATTRS_D1 = {2130969148, 2130969541};
    public static final int[] ATTRS_E1 = {16842931, 2130969159, 2130969160, 2130969161, 2130969210, 2130969220, 2130969221};
    public static final int[] ATTRS_F1 = {2130968634, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968901,
            2130968902, 2130968903, 2130969316};
    public static final int[] ATTRS_G1 = {2130968632, 2130968633, 2130968661, 2130968803, 2130968936, 2130969062, 2130969513, 2130969664};
    public static final int[] ATTRS_H1 = {2130968951};
    public static final int[] ATTRS_I1 = {2130968794, 2130968951, 2130968989, 2130968990, 2130969075, 2130969493, 2130969497};
    public static final int[] ATTRS_J1 = {2130968665, 2130968666};
    public static final int[] ATTRS_M1 = {16842766, 2130968653, 2130968654, 2130968680, 2130968951, 2130968967, 2130969004, 2130969005,
            2130969075, 2130969087, 2130969308, 2130969432, 2130969457, 2130969476, 2130969484, 2130969493,
            2130969737};
    public static final int[] ATTRS_N1 = {2130968665};
    public static final int[] ATTRS_P1 = {2130969138, 2130969233};
    public static final int[] ATTRS_Q1 = {2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054};
    public static final int[] ATTRS_R1 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969046, 2130969055, 2130969056, 2130969057,
            2130969735};
    public static final int[] ATTRS_S1 = {16843017, 16843264, 2130969060};
    public static final int[] ATTRS_W1 = {16842755, 16842960, 16842961};
    /**
     * This array is ATTRS_W1 without its middle value, so 16842961 sits at position 1 here but at
     * 2 there. An index meant for one array reads a different value in the other, or goes out of
     * range.
     */
    public static final int[] ATTRS_X1 = {16842755, 16842961};
    /**
     * Twelve entries, at positions 0 to 11.
     */
    public static final int[] ATTRS_Y1 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] ATTRS_Z1 = {16843173, 16844052};
    public static final int[] ATTRS_a2 = {2130968623, 2130968677, 2130968699, 2130968870, 2130968891, 2130969100, 2130969101, 2130969102,
            2130969103, 2130969394, 2130969459, 2130969460, 2130969461, 2130969750};
    public static final int[] ATTRS_b2 = {2130969255, 2130969256, 2130969257, 2130969396, 2130969398, 2130969399, 2130969402};
    /**
     * ATTRS_c2, ATTRS_d2 and ATTRS_f2 begin alike but diverge. This array keeps 16843552 and
     * 16843553 at positions 1 and 2, which the other two omit, and it has 19 entries against 21
     * for each of the others.
     */
    public static final int[] ATTRS_c2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968893, 2130969061, 2130969368, 2130969370, 2130969726, 2130969728,
            2130969730};
    public static final int[] ATTRS_d2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968893, 2130969061, 2130969368, 2130969370, 2130969728, 2130969730, 2130969752,
            2130969753, 2130969754, 2130969755, 2130969756};
    public static final int[] ATTRS_e2 = {2130968893, 2130968931, 2130969061, 2130969146, 2130969370, 2130969411, 2130969413, 2130969414,
            2130969415, 2130969416, 2130969507, 2130969728};
    /**
     * This array matches ATTRS_d2 in its first 16 entries and then differs by one step. Here the
     * last run goes from 2130969751 to 2130969755, while ATTRS_d2 runs from 2130969752 to
     * 2130969756, so position 16 holds a different value in each.
     */
    public static final int[] ATTRS_f2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968893, 2130969061, 2130969368, 2130969370, 2130969728, 2130969730, 2130969751,
            2130969752, 2130969753, 2130969754, 2130969755};
    public static final int[] ATTRS_g2 = {2130969061, 2130969370, 2130969371, 2130969372, 2130969386, 2130969388, 2130969389, 2130969732,
            2130969733, 2130969734, 2130969745, 2130969746, 2130969747};
    public static final int[] ATTRS_h2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968662, 2130968663, 2130968664, 2130968735, 2130968851, 2130968852, 2130969065, 2130969164,
            2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
            2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
            2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
            2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196,
            2130969197, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
            2130969206, 2130969207, 2130969208, 2130969209, 2130969211, 2130969212, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969222, 2130969227, 2130969307,
            2130969311, 2130969317, 2130969321};
    /**
     * Nine entries, at positions 0 to 8.
     */
    public static final int[] ATTRS_i2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968920, 2130968925, 2130969312, 2130969492};
    public static final int[] ATTRS_j2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_k2 = {2130969104, 2130969108};
    public static final int[] ATTRS_l2 = {16843436, 16843437};
    public static final int[] ATTRS_m2 = {2130968646, 2130968647, 2130968648, 2130968649};
    public static final int[] ATTRS_n2 = {2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263};
    public static final int[] ATTRS_o2 = {16843296, 16843916, 2130969500, 2130969501, 2130969502, 2130969503};
    public static final int[] ATTRS_v2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968653, 2130968654, 2130968879,
            2130968951, 2130969088, 2130969090, 2130969091, 2130969092, 2130969094, 2130969095, 2130969457,
            2130969476, 2130969484, 2130969544, 2130969545, 2130969701};
    /**
     * Four entries, at positions 0 to 3.
     */
    public static final int[] ATTRS_Q2 = {16842766, 2130968740, 2130969473, 2130969506};
    public static final int[] ATTRS_V2 = {16843277, 2130968904, 2130968905, 2130968906, 2130968907, 2130969383, 2130969442, 2130969767,
            2130969768, 2130969769};
    public static final int[] ATTRS_e3 = {16843191, 16843192, 16843193, 16843194, 2130969119, 2130969131, 2130969132, 2130969139,
            2130969140, 2130969144};
    public static final int[] ATTRS_p3 = {16843237, 2130968719, 2130968742, 2130968744, 2130968745, 2130968746, 2130968747, 2130969457,
            2130969476, 2130969484, 2130969535, 2130969544, 2130969545};
    public static final int[] ATTRS_q3 = {16843015, 2130968705, 2130968707, 2130968709, 2130968710, 2130968714, 2130968734, 2130968749,
            2130968968, 2130968975, 2130969739};
    public static final int[] ATTRS_B3 = {2130969536, 2130969537};
    public static final int[] ATTRS_C3 = {2130968921, 2130968923, 2130968924, 2130968926, 2130969154};
    public static final int[] ATTRS_D3 = {2130968714, 2130969739};
    public static final int[] ATTRS_G3 = {2130969476, 2130969484};
    public static final int[] ATTRS_J3 = {2130969667, 2130969668, 2130969669, 2130969719, 2130969720, 2130969721};
    public static final int[] ATTRS_K3 = {16843958, 16844159, 2130969232};
    /**
     * ATTRS_K3 and ATTRS_O3 differ only in their first value; positions 1 and 2 hold the same two
     * values in both.
     */
    public static final int[] ATTRS_O3 = {16842804, 16844159, 2130969232};
    public static final int[] ATTRS_S3 = {2130968782, 2130969147};
    public static final int[] ATTRS_T3 = {2130969251, 2130969253, 2130969377, 2130969553, 2130969687};
    public static final int[] ATTRS_Z3 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 entries, at positions 0 to 22.
     */
    public static final int[] ATTRS_a4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968622, 2130968855,
            2130969094, 2130969095, 2130969385, 2130969490, 2130969709};
    public static final int[] ATTRS_b4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969431, 2130969546};
    public static final int[] ATTRS_c4 = {2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327};
    public static final int[] ATTRS_d4 = {2130968624, 2130968627, 2130968931, 2130969367, 2130969369, 2130969411, 2130969435, 2130969436,
            2130969437, 2130969728};
    public static final int[] ATTRS_e4 = {2130969387, 2130969390};
    public static final int[] ATTRS_f4 = {2130968630, 2130968892, 2130969156, 2130969328, 2130969368, 2130969494};
    public static final int[] ATTRS_g4 = {2130968908, 2130969157};
    public static final int[] ATTRS_h4 = {2130969595, 2130969596, 2130969597};
    public static final int[] ATTRS_i4 = {16843093, 16843097, 16843173, 2130969254, 2130969476};
    public static final int[] ATTRS_j4 = {2130968653, 2130968951, 2130969117, 2130969118, 2130969123, 2130969124, 2130969128, 2130969129,
            2130969130, 2130969142, 2130969143, 2130969144, 2130969152, 2130969313};
    public static final int[] ATTRS_k4 = {2130969068, 2130969126, 2130969315, 2130969396, 2130969402};
    /**
     * 35 entries, so position 34 reads 2130969710, its final value.
     */
    public static final int[] ATTRS_l4 = {16842931, 16842964, 16842973, 16843039, 2130968683, 2130968923, 2130968924, 2130968942,
            2130968951, 2130969068, 2130969118, 2130969120, 2130969122, 2130969123, 2130969124, 2130969125,
            2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
            2130969141, 2130969144, 2130969145, 2130969313, 2130969476, 2130969484, 2130969547, 2130969548,
            2130969549, 2130969550, 2130969710};
    public static final int[] ATTRS_m4 = {2130968779, 2130969594};
    public static final int[] ATTRS_n4 = {2130968635, 2130968928, 2130968929, 2130968930, 2130969231, 2130969303, 2130969310, 2130969373,
            2130969381, 2130969392, 2130969458, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521,
            2130969711, 2130969712, 2130969713};
    public static final int[] ATTRS_o4 = {16843126, 16843465, 2130969393};
    public static final int[] ATTRS_p4 = {2130969532};
    public static final int[] ATTRS_q4 = {16842972, 16843551, 2130969198, 2130969368, 2130969748};
    public static final int[] ATTRS_r4 = {2130969286};
    public static final int[] ATTRS_t4 = {2130969319, 2130969740};
    public static final int[] ATTRS_u4 = {2130969395, 2130969401};
    public static final int[] ATTRS_v4 = {16842948, 16842987, 16842993, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010,
            2130969158, 2130969456, 2130969512, 2130969523};
    public static final int[] ATTRS_w4 = {2130969112};
    public static final int[] ATTRS_x4 = {2130968672};
    public static final int[] ATTRS_z4 = {16842804, 16843087, 16843088, 2130968909, 2130968911, 2130968951, 2130969059, 2130969076,
            2130969377, 2130969544, 2130969545, 2130969685};
    /**
     * 27 entries, at positions 0 to 26.
     */
    public static final int[] ATTRS_A4 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968625, 2130968626,
            2130968637, 2130968784, 2130968845, 2130968910, 2130969064, 2130969068, 2130969076, 2130969096,
            2130969155, 2130969438, 2130969439, 2130969466, 2130969467, 2130969468, 2130969551, 2130969560,
            2130969738, 2130969749};
    public static final int[] ATTRS_B4 = {2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968880, 2130968881, 2130968882,
            2130968883, 2130968884};
    public static final int[] ATTRS_M4 = {2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130969476,
            2130969484, 2130969544, 2130969545};
    public static final int[] ATTRS_N4 = {16843039, 16843040, 16843840, 2130968653, 2130968667, 2130968873, 2130969476, 2130969484};
    /**
     * 23 entries, the same length as ATTRS_a4, though the two arrays hold different values.
     */
    public static final int[] ATTRS_T4 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969066, 2130969067, 2130969150, 2130969151,
            2130969320, 2130969665, 2130969666, 2130969670, 2130969671, 2130969672, 2130969676, 2130969677,
            2130969678, 2130969682, 2130969715, 2130969716, 2130969717, 2130969722};
    public static final int[] ATTRS_U4 = {2130969509, 2130969510, 2130969511};
    public static final int[] ATTRS_V4 = {16843039, 2130968612, 2130968628, 2130968650, 2130968653, 2130968654, 2130968951, 2130969304,
            2130969476, 2130969484};
    public static final int[] ATTRS_g5 = {16842930, 16843126, 16843131, 16843362, 2130969426};
    public static final int[] ATTRS_h5 = {16842960, 2130968853};
    /**
     * Same contents as ATTRS_h but a distinct object; changing an element of either leaves the
     * other as it was.
     */
    public static final int[] ATTRS_i5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * A single-entry array: only position 0 is valid.
     */
    public static final int[] ATTRS_j5 = {16843161};
    public static final int[] ATTRS_k5 = {2130968912};
    public static final int[] ATTRS_l5 = {16843044, 16843045, 16843074, 2130969495, 2130969516, 2130969561, 2130969562, 2130969564,
            2130969673, 2130969674, 2130969675, 2130969714, 2130969724, 2130969725};
    public static final int[] ATTRS_m5 = {2130969739};
    public static final int[] ATTRS_n5 = {16842754, 16842994, 16843087};
    /**
     * 27 entries, so any index of 27 or more throws when used on it.
     */
    public static final int[] ATTRS_r5 = {2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572,
            2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580,
            2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969588, 2130969589,
            2130969591, 2130969592, 2130969593};
    /**
     * 16 entries, at positions 0 to 15.
     */
    public static final int[] ATTRS_T5 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969047, 2130969056, 2130969598, 2130969653};
    public static final int[] ATTRS_h6 = {2130969648};
    /**
     * 72 entries, at positions 0 to 71. It is long enough for the largest INDEX_ values in the
     * class, 70 and 71.
     */
    public static final int[] ATTRS_j6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968688, 2130968689,
            2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697,
            2130968698, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968957,
            2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968969,
            2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968976, 2130968977, 2130968980,
            2130969070, 2130969071, 2130969072, 2130969073, 2130969079, 2130969080, 2130969081, 2130969082,
            2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969419, 2130969420, 2130969421,
            2130969428, 2130969429, 2130969430, 2130969476, 2130969484, 2130969525, 2130969526, 2130969527,
            2130969528, 2130969529, 2130969530, 2130969531, 2130969557, 2130969558, 2130969559};
    public static final int[] ATTRS_C7 = {16842804, 2130968965, 2130968966};
    /**
     * 30 entries, at positions 0 to 29.
     */
    public static final int[] ATTRS_G7 = {16842927, 16843072, 2130968706, 2130968792, 2130968793, 2130968856, 2130968857, 2130968858,
            2130968859, 2130968860, 2130968861, 2130969250, 2130969252, 2130969305, 2130969313, 2130969375,
            2130969376, 2130969426, 2130969552, 2130969554, 2130969555, 2130969686, 2130969690, 2130969691,
            2130969692, 2130969693, 2130969694, 2130969695, 2130969697, 2130969698};
    /**
     * Eight entries, at positions 0 to 7.
     */
    public static final int[] ATTRS_H7 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968653};
    public static final int[] ATTRS_I7 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969726};
    public static final int[] ATTRS_J7 = {16842960, 2130968643, 2130968849, 2130968850, 2130968946, 2130969157, 2130969365, 2130969411,
            2130969524, 2130969727, 2130969729};
    public static final int[] ATTRS_K7 = {2130968853, 2130969451, 2130969452, 2130969453, 2130969454};
    public static final int[] ATTRS_L7 = {16842752, 16842970, 2130969397, 2130969400, 2130969663};
    public static final int[] ATTRS_M7 = {16842964, 2130968653, 2130968654};
    /**
     * Its only value, 16842948, is also the first entry of ATTRS_z1, ATTRS_A1, ATTRS_C1, ATTRS_h2
     * and ATTRS_v4.
     */
    public static final int[] ATTRS_N7 = {16842948};
    /**
     * Three entries, at positions 0 to 2. Being declared last, this array is the final one the
     * static initializer creates.
     */
    public static final int[] ATTRS_O7 = {16842960, 16842994, 16842995};
}
