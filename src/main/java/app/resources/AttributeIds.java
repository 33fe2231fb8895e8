/*
 * Fixed tables of integer ids, one array per group, with int constants that give positions within
 * those arrays. A value is read as Set[Set_k]: for example, FirstSet[FirstSet_3] yields
 * 2130969041. The class has no methods and no instance state, and every member is a public static
 * final field set once when the class loads. The same id can appear in several arrays at different
 * positions, so a position constant only means something with the array it is named after. For
 * example, 2130969518 sits at FifthSet_16, SeventhSet_37 and TwentyNinthSet_0.
 */
package app.resources;

// Each array lists attribute resource ids; the ints after an array give the position of an attribute in it.
public final class AttributeIds {
    /**
     * Eight ids in ascending order, as in every array of this class, so a lookup by id can use
     * binary search. FirstSet_0 through FirstSet_7 name each position: FirstSet.length is 8 and
     * FirstSet[FirstSet_7] is 2130969568. Inserting an id anywhere but the end shifts every later
     * entry, so each constant after the insertion point would then select a different id.
     */
    public static final int[] FirstSet = new int[]{16842964, 16843919, 16844096, 2130969041, 2130969064, 2130969289,
            2130969290, 2130969568};
    /**
     * Each constant equals its own suffix. Its value is an index into FirstSet, not an id, and it
     * must stay within 0 to FirstSet.length - 1 or an array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int FirstSet_0 = 0;
    public static final int FirstSet_1 = 1;
    public static final int FirstSet_2 = 2;
    public static final int FirstSet_3 = 3;
    public static final int FirstSet_4 = 4;
    public static final int FirstSet_5 = 5;
    public static final int FirstSet_6 = 6;
    public static final int FirstSet_7 = 7;

    /**
     * Two consecutive ids, 2130969286 at SecondSet_0 and 2130969287 at SecondSet_1.
     */
    public static final int[] SecondSet = new int[]{2130969286, 2130969287};
    public static final int SecondSet_0 = 0;
    public static final int SecondSet_1 = 1;

    /**
     * Seven ids, running from 2130968646 at ThirdSet_0 to 2130969753 at ThirdSet_6, and every
     * position has a constant.
     */
    public static final int[] ThirdSet = new int[]{2130968646, 2130968656, 2130968658, 2130969149, 2130969364,
            2130969426, 2130969753};
    public static final int ThirdSet_0 = 0;
    public static final int ThirdSet_1 = 1;
    public static final int ThirdSet_2 = 2;
    public static final int ThirdSet_3 = 3;
    public static final int ThirdSet_4 = 4;
    public static final int ThirdSet_5 = 5;
    public static final int ThirdSet_6 = 6;

    /**
     * Nine ids. The named positions start at 1, so the first entry, 16843065, is reached only by
     * the literal index 0. FourthSet_8 selects the last entry, 2130969726.
     */
    public static final int[] FourthSet = new int[]{16843065, 2130969139, 2130969171, 2130969377, 2130969524,
            2130969526, 2130969721, 2130969724, 2130969726};
    public static final int FourthSet_1 = 1;
    public static final int FourthSet_2 = 2;
    public static final int FourthSet_3 = 3;
    public static final int FourthSet_4 = 4;
    public static final int FourthSet_5 = 5;
    public static final int FourthSet_6 = 6;
    public static final int FourthSet_7 = 7;
    public static final int FourthSet_8 = 8;

    /**
     * Eighteen ids, but the constants run only from FifthSet_0 to FifthSet_16. The last entry,
     * 2130969521 at position 17, has no name, so FifthSet.length is 18 rather than highest
     * constant plus one.
     */
    public static final int[] FifthSet = new int[]{16843039, 16843840, 2130968654, 2130968665, 2130968666,
            2130968667, 2130968668, 2130968669, 2130968671, 2130968672, 2130968673, 2130969129, 2130969438,
            2130969440, 2130969441, 2130969444, 2130969518, 2130969521};
    public static final int FifthSet_0 = 0;
    public static final int FifthSet_1 = 1;
    public static final int FifthSet_2 = 2;
    public static final int FifthSet_3 = 3;
    public static final int FifthSet_4 = 4;
    public static final int FifthSet_5 = 5;
    public static final int FifthSet_6 = 6;
    public static final int FifthSet_7 = 7;
    public static final int FifthSet_8 = 8;
    public static final int FifthSet_9 = 9;
    public static final int FifthSet_10 = 10;
    public static final int FifthSet_11 = 11;
    public static final int FifthSet_12 = 12;
    public static final int FifthSet_13 = 13;
    public static final int FifthSet_14 = 14;
    public static final int FifthSet_15 = 15;
    public static final int FifthSet_16 = 16;

    /**
     * Thirteen ids with one named position: SixthSet[SixthSet_3] is 2130968717. Positions 8 to 12
     * hold 2130968962, 2130968963, 2130968965, 2130968966 and 2130968968, which ThirtySixthSet
     * keeps at positions 0, 1, 3, 4 and 6.
     */
    public static final int[] SixthSet = new int[]{16843071, 16843072, 2130968716, 2130968717, 2130968718,
            2130968720, 2130968721, 2130968722, 2130968962, 2130968963, 2130968965, 2130968966, 2130968968};
    public static final int SixthSet_3 = 3;

    /**
     * Forty-two ids. The first seven are below 2130000000 and the remaining thirty-five above it,
     * so every id in the lower group comes before every id in the upper group.
     */
    public static final int[] SeventhSet = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968788, 2130968789, 2130968792, 2130968793, 2130968795, 2130968796, 2130968797,
            2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968810,
            2130968811, 2130968812, 2130968814, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862,
            2130968863, 2130968864, 2130969055, 2130969140, 2130969152, 2130969156, 2130969499, 2130969518,
            2130969521, 2130969528, 2130969663, 2130969672};
    /**
     * Constants must match the array order exactly. For example, SeventhSet_7 selects 2130968788,
     * the first of the larger ids.
     */
    public static final int SeventhSet_0 = 0;
    public static final int SeventhSet_1 = 1;
    public static final int SeventhSet_2 = 2;
    public static final int SeventhSet_3 = 3;
    public static final int SeventhSet_4 = 4;
    public static final int SeventhSet_5 = 5;
    public static final int SeventhSet_6 = 6;
    public static final int SeventhSet_7 = 7;
    public static final int SeventhSet_8 = 8;
    public static final int SeventhSet_9 = 9;
    public static final int SeventhSet_10 = 10;
    public static final int SeventhSet_11 = 11;
    public static final int SeventhSet_12 = 12;
    public static final int SeventhSet_13 = 13;
    public static final int SeventhSet_14 = 14;
    public static final int SeventhSet_15 = 15;
    public static final int SeventhSet_16 = 16;
    public static final int SeventhSet_17 = 17;
    public static final int SeventhSet_18 = 18;
    public static final int SeventhSet_19 = 19;
    public static final int SeventhSet_20 = 20;
    public static final int SeventhSet_21 = 21;
    public static final int SeventhSet_22 = 22;
    public static final int SeventhSet_23 = 23;
    public static final int SeventhSet_24 = 24;
    public static final int SeventhSet_25 = 25;
    public static final int SeventhSet_26 = 26;
    public static final int SeventhSet_27 = 27;
    public static final int SeventhSet_28 = 28;
    public static final int SeventhSet_29 = 29;
    public static final int SeventhSet_30 = 30;
    public static final int SeventhSet_31 = 31;
    public static final int SeventhSet_32 = 32;
    public static final int SeventhSet_33 = 33;
    public static final int SeventhSet_34 = 34;
    public static final int SeventhSet_35 = 35;
    public static final int SeventhSet_36 = 36;
    public static final int SeventhSet_37 = 37;
    /**
     * Position 38, which holds 2130969521, has no constant between SeventhSet_37 and
     * SeventhSet_39. Counting the constants gives 41 while the array holds 42, so loops should use
     * SeventhSet.length.
     */
    public static final int SeventhSet_39 = 39;
    public static final int SeventhSet_40 = 40;
    public static final int SeventhSet_41 = 41;

    /**
     * Seven ids. EighthSet_0 maps to 2130968787, and positions 1 to 3 hold the consecutive run
     * 2130968806 to 2130968808.
     */
    public static final int[] EighthSet = new int[]{2130968787, 2130968806, 2130968807, 2130968808, 2130969515,
            2130969534, 2130969535};
    public static final int EighthSet_0 = 0;
    public static final int EighthSet_1 = 1;
    public static final int EighthSet_2 = 2;
    public static final int EighthSet_3 = 3;
    public static final int EighthSet_4 = 4;
    public static final int EighthSet_5 = 5;
    public static final int EighthSet_6 = 6;

    /**
     * Three ids, 2130969172, 2130969174 and 2130969175. They are not one consecutive run, because
     * 2130969173 is absent, so an index cannot be derived by subtracting the first id.
     */
    public static final int[] NinthSet = new int[]{2130969172, 2130969174, 2130969175};
    public static final int NinthSet_0 = 0;
    public static final int NinthSet_1 = 1;
    public static final int NinthSet_2 = 2;

    /**
     * Two ids. EleventhSet's first id, 2130968855, falls between them numerically, yet each
     * constant indexes only its own array.
     */
    public static final int[] TenthSet = new int[]{2130968854, 2130968857};
    public static final int TenthSet_0 = 0;
    public static final int TenthSet_1 = 1;

    /**
     * Three ids. The middle one, 2130969356, is also the only entry of ThirtyThirdSet, where it
     * sits at position 0 instead of 1.
     */
    public static final int[] EleventhSet = new int[]{2130968855, 2130969356, 2130969516};
    public static final int EleventhSet_0 = 0;
    public static final int EleventhSet_1 = 1;
    public static final int EleventhSet_2 = 2;

    /**
     * Twenty ids, all named. Tracing one value: position 10 is 2130969075, because positions 3 to
     * 9 hold the run 2130969066 to 2130969072 and the next entry skips to 2130969075.
     */
    public static final int[] TwelfthSet = new int[]{2130968869, 2130968870, 2130968969, 2130969066, 2130969067,
            2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969075, 2130969125, 2130969368,
            2130969506, 2130969508, 2130969569, 2130969697, 2130969699, 2130969700, 2130969710};
    public static final int TwelfthSet_0 = 0;
    public static final int TwelfthSet_1 = 1;
    public static final int TwelfthSet_2 = 2;
    public static final int TwelfthSet_3 = 3;
    public static final int TwelfthSet_4 = 4;
    public static final int TwelfthSet_5 = 5;
    public static final int TwelfthSet_6 = 6;
    public static final int TwelfthSet_7 = 7;
    public static final int TwelfthSet_8 = 8;
    public static final int TwelfthSet_9 = 9;
    public static final int TwelfthSet_10 = 10;
    public static final int TwelfthSet_11 = 11;
    public static final int TwelfthSet_12 = 12;
    public static final int TwelfthSet_13 = 13;
    public static final int TwelfthSet_14 = 14;
    public static final int TwelfthSet_15 = 15;
    public static final int TwelfthSet_16 = 16;
    public static final int TwelfthSet_17 = 17;
    public static final int TwelfthSet_18 = 18;
    public static final int TwelfthSet_19 = 19;

    /**
     * Two ids, 2130969224 and 2130969225, at positions 0 and 1.
     */
    public static final int[] ThirteenthSet = new int[]{2130969224, 2130969225};
    public static final int ThirteenthSet_0 = 0;
    public static final int ThirteenthSet_1 = 1;

    /**
     * Six ids with constants for positions 0, 2, 3, 4 and 5. Position 1 holds 2130969041, which
     * FirstSet keeps at position 3, so FirstSet_3 would pick 2130969140 here.
     */
    public static final int[] FourteenthSet = new int[]{2130968868, 2130969041, 2130969073, 2130969140, 2130969528,
            2130969532};
    public static final int FourteenthSet_0 = 0;
    public static final int FourteenthSet_2 = 2;
    public static final int FourteenthSet_3 = 3;
    public static final int FourteenthSet_4 = 4;
    public static final int FourteenthSet_5 = 5;

    /**
     * Two ids. SeventeenthSet holds only the first of them, 2130968663, so that id is at position
     * 0 in both arrays.
     */
    public static final int[] FifteenthSet = new int[]{2130968663, 2130968664};
    public static final int FifteenthSet_0 = 0;
    public static final int FifteenthSet_1 = 1;

    /**
     * Seventeen ids. 2130969041 appears here at position 4, another example of one id sitting at
     * different positions in different arrays.
     */
    public static final int[] SixteenthSet = new int[]{16842766, 2130968654, 2130968655, 2130968677, 2130969041,
            2130969055, 2130969081, 2130969082, 2130969140, 2130969150, 2130969367, 2130969474, 2130969499,
            2130969518, 2130969521, 2130969528, 2130969749};
    public static final int SixteenthSet_0 = 0;
    public static final int SixteenthSet_1 = 1;
    public static final int SixteenthSet_2 = 2;
    public static final int SixteenthSet_3 = 3;
    public static final int SixteenthSet_4 = 4;
    public static final int SixteenthSet_5 = 5;
    public static final int SixteenthSet_6 = 6;
    public static final int SixteenthSet_7 = 7;
    public static final int SixteenthSet_8 = 8;
    public static final int SixteenthSet_9 = 9;
    public static final int SixteenthSet_10 = 10;
    public static final int SixteenthSet_11 = 11;
    public static final int SixteenthSet_12 = 12;
    /**
     * Positions 13 and 14, holding 2130969518 and 2130969521, have no constants. SixteenthSet_15
     * selects 2130969528 and SixteenthSet_16 selects 2130969749, the last entry.
     */
    public static final int SixteenthSet_15 = 15;
    public static final int SixteenthSet_16 = 16;

    /**
     * A single-element array, so the only valid index is 0, which SeventeenthSet_0 supplies.
     */
    public static final int[] SeventeenthSet = new int[]{2130968663};
    public static final int SeventeenthSet_0 = 0;

    /**
     * Two ids, 2130969198 and 2130969293, at positions 0 and 1.
     */
    public static final int[] EighteenthSet = new int[]{2130969198, 2130969293};
    public static final int EighteenthSet_0 = 0;
    public static final int EighteenthSet_1 = 1;

    /**
     * Three ids. The first two are below 2130000000 and come before 2130969126 in the ascending
     * order.
     */
    public static final int[] NineteenthSet = new int[]{16843017, 16843264, 2130969126};
    public static final int NineteenthSet_0 = 0;
    public static final int NineteenthSet_1 = 1;
    public static final int NineteenthSet_2 = 2;

    /**
     * Four consecutive ids, 2130968647 to 2130968650. Here, and only here in the run, the position
     * equals the id minus 2130968647.
     */
    public static final int[] TwentiethSet = new int[]{2130968647, 2130968648, 2130968649, 2130968650};
    public static final int TwentiethSet_0 = 0;
    public static final int TwentiethSet_1 = 1;
    public static final int TwentiethSet_2 = 2;
    public static final int TwentiethSet_3 = 3;

    /**
     * A single entry, 16843296, at position 0.
     */
    public static final int[] TwentyFirstSet = new int[]{16843296};
    public static final int TwentyFirstSet_0 = 0;

    /**
     * Twenty-one ids. Positions 1 to 4 hold 16843191 to 16843194, the same run that TwentyFifthSet
     * keeps at positions 0 to 3, so the two arrays' constants differ by one for those ids.
     */
    public static final int[] TwentySecondSet = new int[]{16842964, 16843191, 16843192, 16843193, 16843194,
            16843237, 2130968654, 2130968655, 2130968978, 2130969041, 2130969151, 2130969153, 2130969154,
            2130969155, 2130969157, 2130969158, 2130969499, 2130969518, 2130969521, 2130969570, 2130969571};
    public static final int TwentySecondSet_0 = 0;
    public static final int TwentySecondSet_1 = 1;
    public static final int TwentySecondSet_2 = 2;
    public static final int TwentySecondSet_3 = 3;
    public static final int TwentySecondSet_4 = 4;
    public static final int TwentySecondSet_5 = 5;
    public static final int TwentySecondSet_6 = 6;
    public static final int TwentySecondSet_7 = 7;
    public static final int TwentySecondSet_8 = 8;
    public static final int TwentySecondSet_9 = 9;
    public static final int TwentySecondSet_10 = 10;
    public static final int TwentySecondSet_11 = 11;
    public static final int TwentySecondSet_12 = 12;
    public static final int TwentySecondSet_13 = 13;
    public static final int TwentySecondSet_14 = 14;
    public static final int TwentySecondSet_15 = 15;
    public static final int TwentySecondSet_16 = 16;
    /**
     * TwentySecondSet[17] and [18], which are 2130969518 and 2130969521, have no constants. The
     * named positions jump from 16 to TwentySecondSet_19, which selects 2130969570.
     */
    public static final int TwentySecondSet_19 = 19;
    public static final int TwentySecondSet_20 = 20;

    /**
     * Three ids. 2130969515 and 2130969535 also sit in EighthSet, at positions 4 and 6 there but
     * at positions 1 and 2 here.
     */
    public static final int[] TwentyThirdSet = new int[]{2130968786, 2130969515, 2130969535};
    public static final int TwentyThirdSet_0 = 0;
    public static final int TwentyThirdSet_1 = 1;
    public static final int TwentyThirdSet_2 = 2;

    /**
     * Ten ids. Position 0, 16843277, has no constant, and the named positions start at
     * TwentyFourthSet_1, which selects 2130969003.
     */
    public static final int[] TwentyFourthSet = new int[]{16843277, 2130969003, 2130969004, 2130969005, 2130969006,
            2130969425, 2130969484, 2130969778, 2130969779, 2130969780};
    public static final int TwentyFourthSet_1 = 1;
    public static final int TwentyFourthSet_2 = 2;
    public static final int TwentyFourthSet_3 = 3;
    public static final int TwentyFourthSet_4 = 4;
    /**
     * Position 5, which holds 2130969425, has no constant. TwentyFourthSet_6 selects 2130969484.
     */
    public static final int TwentyFourthSet_6 = 6;
    public static final int TwentyFourthSet_7 = 7;
    public static final int TwentyFourthSet_8 = 8;
    public static final int TwentyFourthSet_9 = 9;

    /**
     * Ten ids, all named. The first four, 16843191 to 16843194, are consecutive, and positions 4
     * to 9 hold larger ids that are not consecutive.
     */
    public static final int[] TwentyFifthSet = new int[]{16843191, 16843192, 16843193, 16843194, 2130969182,
            2130969191, 2130969192, 2130969199, 2130969200, 2130969204};
    public static final int TwentyFifthSet_0 = 0;
    public static final int TwentyFifthSet_1 = 1;
    public static final int TwentyFifthSet_2 = 2;
    public static final int TwentyFifthSet_3 = 3;
    public static final int TwentyFifthSet_4 = 4;
    public static final int TwentyFifthSet_5 = 5;
    public static final int TwentyFifthSet_6 = 6;
    public static final int TwentyFifthSet_7 = 7;
    public static final int TwentyFifthSet_8 = 8;
    public static final int TwentyFifthSet_9 = 9;

    /**
     * Twelve ids. 2130968788 and 2130968792 also appear in SeventhSet, at positions 7 and 9 there
     * but at positions 2 and 5 here.
     */
    public static final int[] TwentySixthSet = new int[]{16843237, 2130968719, 2130968788, 2130968790, 2130968791,
            2130968792, 2130969499, 2130969518, 2130969521, 2130969564, 2130969570, 2130969571};
    public static final int TwentySixthSet_0 = 0;
    public static final int TwentySixthSet_1 = 1;
    public static final int TwentySixthSet_2 = 2;
    public static final int TwentySixthSet_3 = 3;
    public static final int TwentySixthSet_4 = 4;
    public static final int TwentySixthSet_5 = 5;
    public static final int TwentySixthSet_6 = 6;
    /**
     * Positions 7, 8 and 9 hold 2130969518, 2130969521 and 2130969564 and have no constants. The
     * named positions resume at TwentySixthSet_10, which selects 2130969570.
     */
    public static final int TwentySixthSet_10 = 10;
    public static final int TwentySixthSet_11 = 11;

    /**
     * The same two ids as TwentyEighthSet in the same order, but a separate array object.
     * Arrays.equals on the two is true, while == is false.
     */
    public static final int[] TwentySeventhSet = new int[]{2130968707, 2130969750};
    public static final int TwentySeventhSet_0 = 0;
    public static final int TwentySeventhSet_1 = 1;

    /**
     * A separate array with the same contents as TwentySeventhSet, so its constants select the
     * same ids at the same positions.
     */
    public static final int[] TwentyEighthSet = new int[]{2130968707, 2130969750};
    public static final int TwentyEighthSet_0 = 0;
    public static final int TwentyEighthSet_1 = 1;

    /**
     * The pair 2130969518 and 2130969521, which recurs in many arrays above and below. Here both
     * positions are named.
     */
    public static final int[] TwentyNinthSet = new int[]{2130969518, 2130969521};
    public static final int TwentyNinthSet_0 = 0;
    public static final int TwentyNinthSet_1 = 1;

    /**
     * Three ids. Positions 1 and 2, 16844159 and 2130969292, match ThirtyFirstSet, and the two
     * arrays differ only at position 0.
     */
    public static final int[] ThirtiethSet = new int[]{16843958, 16844159, 2130969292};
    public static final int ThirtiethSet_0 = 0;
    public static final int ThirtiethSet_1 = 1;
    public static final int ThirtiethSet_2 = 2;

    /**
     * Three ids. Position 0 holds 16842804, which is also the first entry of SeventhSet and
     * FortyFourthSet.
     */
    public static final int[] ThirtyFirstSet = new int[]{16842804, 16844159, 2130969292};
    public static final int ThirtyFirstSet_0 = 0;
    public static final int ThirtyFirstSet_1 = 1;
    public static final int ThirtyFirstSet_2 = 2;

    /**
     * Three ids, 2130969419, 2130969575 and 2130969698, all named.
     */
    public static final int[] ThirtySecondSet = new int[]{2130969419, 2130969575, 2130969698};
    public static final int ThirtySecondSet_0 = 0;
    public static final int ThirtySecondSet_1 = 1;
    public static final int ThirtySecondSet_2 = 2;

    /**
     * A single entry, 2130969356, so ThirtyThirdSet_0 is the only valid index.
     */
    public static final int[] ThirtyThirdSet = new int[]{2130969356};
    public static final int ThirtyThirdSet_0 = 0;

    /**
     * A single entry, 2130968670, at position 0.
     */
    public static final int[] ThirtyFourthSet = new int[]{2130968670};
    public static final int ThirtyFourthSet_0 = 0;

    /**
     * Ten ids: the run 2130968973 to 2130968977, then 2130968979 to 2130968983. 2130968978 is
     * absent from this array and sits instead at TwentySecondSet position 8, so from position 5
     * onward the index is the id minus 2130968974.
     */
    public static final int[] ThirtyFifthSet = new int[]{2130968973, 2130968974, 2130968975, 2130968976, 2130968977,
            2130968979, 2130968980, 2130968981, 2130968982, 2130968983};
    public static final int ThirtyFifthSet_0 = 0;
    public static final int ThirtyFifthSet_1 = 1;
    public static final int ThirtyFifthSet_2 = 2;
    public static final int ThirtyFifthSet_3 = 3;
    public static final int ThirtyFifthSet_4 = 4;
    public static final int ThirtyFifthSet_5 = 5;
    public static final int ThirtyFifthSet_6 = 6;
    public static final int ThirtyFifthSet_7 = 7;
    public static final int ThirtyFifthSet_8 = 8;
    public static final int ThirtyFifthSet_9 = 9;

    /**
     * Eleven ids. Positions 0 to 6 hold the consecutive run 2130968962 to 2130968968, so within
     * that run the index is the id minus 2130968962.
     */
    public static final int[] ThirtySixthSet = new int[]{2130968962, 2130968963, 2130968964, 2130968965, 2130968966,
            2130968967, 2130968968, 2130969518, 2130969521, 2130969570, 2130969571};
    public static final int ThirtySixthSet_0 = 0;
    public static final int ThirtySixthSet_1 = 1;
    public static final int ThirtySixthSet_2 = 2;
    public static final int ThirtySixthSet_3 = 3;
    public static final int ThirtySixthSet_4 = 4;
    public static final int ThirtySixthSet_5 = 5;
    public static final int ThirtySixthSet_6 = 6;
    /**
     * Positions 7 and 8, which hold 2130969518 and 2130969521, have no constants. ThirtySixthSet_9
     * selects 2130969570.
     */
    public static final int ThirtySixthSet_9 = 9;
    public static final int ThirtySixthSet_10 = 10;

    /**
     * Eight ids, all named. 2130968654 and 2130968655 sit at positions 4 and 5 here, but at
     * positions 1 and 2 in SixteenthSet.
     */
    public static final int[] ThirtySeventhSet = new int[]{16843039, 2130968613, 2130968630, 2130968651, 2130968654,
            2130968655, 2130969041, 2130969362};
    public static final int ThirtySeventhSet_0 = 0;
    public static final int ThirtySeventhSet_1 = 1;
    public static final int ThirtySeventhSet_2 = 2;
    public static final int ThirtySeventhSet_3 = 3;
    public static final int ThirtySeventhSet_4 = 4;
    public static final int ThirtySeventhSet_5 = 5;
    public static final int ThirtySeventhSet_6 = 6;
    public static final int ThirtySeventhSet_7 = 7;

    /**
     * A single entry, 2130969750, which is also the last id in TwentySeventhSet and
     * TwentyEighthSet.
     */
    public static final int[] ThirtyEighthSet = new int[]{2130969750};
    public static final int ThirtyEighthSet_0 = 0;

    /**
     * Three ids, all below 2130000000, at positions 0 to 2.
     */
    public static final int[] ThirtyNinthSet = new int[]{16842754, 16842994, 16843087};
    public static final int ThirtyNinthSet_0 = 0;
    public static final int ThirtyNinthSet_1 = 1;
    public static final int ThirtyNinthSet_2 = 2;

    /**
     * Twenty-six ids covering 2130969588 through 2130969614 except 2130969611. Positions 0 to 22
     * therefore equal the id minus 2130969588. From position 23 on, the offset is one larger:
     * FortiethSet[23] is 2130969612, not 2130969611.
     */
    public static final int[] FortiethSet = new int[]{2130969588, 2130969589, 2130969590, 2130969591, 2130969592,
            2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600,
            2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608,
            2130969609, 2130969610, 2130969612, 2130969613, 2130969614};
    public static final int FortiethSet_0 = 0;
    public static final int FortiethSet_1 = 1;
    public static final int FortiethSet_2 = 2;
    public static final int FortiethSet_3 = 3;
    public static final int FortiethSet_4 = 4;
    public static final int FortiethSet_5 = 5;
    public static final int FortiethSet_6 = 6;
    public static final int FortiethSet_7 = 7;
    public static final int FortiethSet_8 = 8;
    public static final int FortiethSet_9 = 9;
    public static final int FortiethSet_10 = 10;
    public static final int FortiethSet_11 = 11;
    public static final int FortiethSet_12 = 12;
    public static final int FortiethSet_13 = 13;
    public static final int FortiethSet_14 = 14;
    public static final int FortiethSet_15 = 15;
    public static final int FortiethSet_16 = 16;
    public static final int FortiethSet_17 = 17;
    public static final int FortiethSet_18 = 18;
    public static final int FortiethSet_19 = 19;
    public static final int FortiethSet_20 = 20;
    public static final int FortiethSet_21 = 21;
    public static final int FortiethSet_22 = 22;
    public static final int FortiethSet_23 = 23;
    public static final int FortiethSet_24 = 24;
    public static final int FortiethSet_25 = 25;

    /**
     * Sixteen ids. The first twelve are below 2130000000, and positions 12 to 15 hold 2130969114,
     * 2130969123, 2130969619 and 2130969667.
     */
    public static final int[] FortyFirstSet = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969114, 2130969123, 2130969619,
            2130969667};
    public static final int FortyFirstSet_0 = 0;
    public static final int FortyFirstSet_1 = 1;
    public static final int FortyFirstSet_2 = 2;
    public static final int FortyFirstSet_3 = 3;
    public static final int FortyFirstSet_4 = 4;
    public static final int FortyFirstSet_5 = 5;
    public static final int FortyFirstSet_6 = 6;
    public static final int FortyFirstSet_7 = 7;
    public static final int FortyFirstSet_8 = 8;
    public static final int FortyFirstSet_9 = 9;
    public static final int FortyFirstSet_10 = 10;
    /**
     * Position 11, which holds 16844165, has no constant, and neither do positions 13 and 15.
     */
    public static final int FortyFirstSet_12 = 12;
    /**
     * FortyFirstSet[FortyFirstSet_14] is 2130969619. The next entry, 2130969667 at position 15, is
     * the last in the array.
     */
    public static final int FortyFirstSet_14 = 14;

    /**
     * A single entry, 2130969665, at position 0.
     */
    public static final int[] FortySecondSet = new int[]{2130969665};
    public static final int FortySecondSet_0 = 0;

    /**
     * Sixty-five ids, the largest array in the class. The first five are below 2130000000, and the
     * rest form several short consecutive runs, for example 2130968683 to 2130968693 at positions
     * 5 to 15.
     */
    public static final int[] FortyThirdSet = new int[]{16842766, 16842906, 16843039, 16843071, 16843088,
            2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690,
            2130968691, 2130968692, 2130968693, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
            2130968989, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969056,
            2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969065, 2130969135,
            2130969136, 2130969137, 2130969138, 2130969143, 2130969144, 2130969145, 2130969146, 2130969448,
            2130969449, 2130969450, 2130969451, 2130969452, 2130969461, 2130969462, 2130969463, 2130969470,
            2130969471, 2130969472, 2130969518, 2130969521, 2130969556, 2130969557, 2130969558, 2130969559,
            2130969560, 2130969579, 2130969580, 2130969581};
    /**
     * FortyThirdSet_0 selects 16842766, the same id SixteenthSet keeps at its own position 0.
     */
    public static final int FortyThirdSet_0 = 0;
    public static final int FortyThirdSet_1 = 1;
    public static final int FortyThirdSet_2 = 2;
    public static final int FortyThirdSet_3 = 3;
    public static final int FortyThirdSet_4 = 4;
    public static final int FortyThirdSet_5 = 5;
    public static final int FortyThirdSet_6 = 6;
    public static final int FortyThirdSet_7 = 7;
    public static final int FortyThirdSet_8 = 8;
    public static final int FortyThirdSet_9 = 9;
    public static final int FortyThirdSet_10 = 10;
    public static final int FortyThirdSet_11 = 11;
    public static final int FortyThirdSet_12 = 12;
    public static final int FortyThirdSet_13 = 13;
    public static final int FortyThirdSet_14 = 14;
    public static final int FortyThirdSet_15 = 15;
    public static final int FortyThirdSet_16 = 16;
    public static final int FortyThirdSet_17 = 17;
    public static final int FortyThirdSet_18 = 18;
    public static final int FortyThirdSet_19 = 19;
    public static final int FortyThirdSet_20 = 20;
    public static final int FortyThirdSet_21 = 21;
    public static final int FortyThirdSet_22 = 22;
    public static final int FortyThirdSet_23 = 23;
    public static final int FortyThirdSet_24 = 24;
    public static final int FortyThirdSet_25 = 25;
    public static final int FortyThirdSet_26 = 26;
    public static final int FortyThirdSet_27 = 27;
    public static final int FortyThirdSet_28 = 28;
    public static final int FortyThirdSet_29 = 29;
    public static final int FortyThirdSet_30 = 30;
    public static final int FortyThirdSet_31 = 31;
    public static final int FortyThirdSet_32 = 32;
    public static final int FortyThirdSet_33 = 33;
    public static final int FortyThirdSet_34 = 34;
    public static final int FortyThirdSet_35 = 35;
    public static final int FortyThirdSet_36 = 36;
    public static final int FortyThirdSet_37 = 37;
    public static final int FortyThirdSet_38 = 38;
    public static final int FortyThirdSet_39 = 39;
    public static final int FortyThirdSet_40 = 40;
    public static final int FortyThirdSet_41 = 41;
    public static final int FortyThirdSet_42 = 42;
    public static final int FortyThirdSet_43 = 43;
    public static final int FortyThirdSet_44 = 44;
    public static final int FortyThirdSet_45 = 45;
    public static final int FortyThirdSet_46 = 46;
    public static final int FortyThirdSet_47 = 47;
    public static final int FortyThirdSet_48 = 48;
    public static final int FortyThirdSet_49 = 49;
    public static final int FortyThirdSet_50 = 50;
    public static final int FortyThirdSet_51 = 51;
    public static final int FortyThirdSet_52 = 52;
    public static final int FortyThirdSet_53 = 53;
    public static final int FortyThirdSet_54 = 54;
    /**
     * Positions 55 and 56, which hold 2130969518 and 2130969521, have no constants. The named
     * positions resume at FortyThirdSet_57, which selects 2130969556.
     */
    public static final int FortyThirdSet_57 = 57;
    public static final int FortyThirdSet_58 = 58;
    public static final int FortyThirdSet_59 = 59;
    public static final int FortyThirdSet_60 = 60;
    public static final int FortyThirdSet_61 = 61;
    public static final int FortyThirdSet_62 = 62;
    public static final int FortyThirdSet_63 = 63;
    /**
     * FortyThirdSet_64 is the last valid index and selects 2130969581, matching
     * FortyThirdSet.length of 65.
     */
    public static final int FortyThirdSet_64 = 64;

    /**
     * Three ids. 16842804 at position 0 is followed by the consecutive pair 2130969053 and
     * 2130969054 at positions 1 and 2.
     */
    public static final int[] FortyFourthSet = new int[]{16842804, 2130969053, 2130969054};
    public static final int FortyFourthSet_0 = 0;
    public static final int FortyFourthSet_1 = 1;
    public static final int FortyFourthSet_2 = 2;
}
