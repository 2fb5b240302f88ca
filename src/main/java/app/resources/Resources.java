/*
 * Holds int constants sorted into eight nested final classes by kind, each reached through a
 * qualified name such as Resources.Layouts.LAYOUT_3. No class here has instance state or methods,
 * and every constructor is private, so code outside Resources can neither instantiate nor subclass
 * them. Each field is static final with a literal initializer, which makes it a compile-time
 * constant: javac inlines the number into each referencing class, so a changed value needs every
 * user recompiled. Within several holders the number in a name does not follow the numeric order
 * of the values.
 */
package app.resources;

/**
 * The nested classes keep their values apart by the second-highest byte: 0x01 Drawables, 0x03
 * Layouts, 0x05 Strings, 0x06 Dimens, 0x08 Colors, 0x0A Ids, 0x0B Arrays2 and 0x0D Raws, with 0x7F
 * as the top byte throughout. As a result no constant equals one in another nested class, so a
 * single switch may mix constants from several holders without a duplicate case label.
 */
public final class Resources {

    /**
     * Private and empty: only code inside Resources could call it, and none here does, so no
     * Resources object is ever created.
     */
    private Resources() {
    }

    /**
     * Two values, 0x7F010000 and 0x7F010001, that differ only in the lowest bit; being distinct,
     * both can be case labels in one switch.
     */
    public static final class Drawables {
        /**
         * A literal initializer makes this a constant variable, so besides switch case labels it
         * may also be used as an annotation element value.
         */
        public static final int DRAWABLE_1 = 0x7F010000;

        public static final int DRAWABLE_2 = 0x7F010001;

        /**
         * Each nested holder declares its own private constructor because a nested class does not
         * take on the enclosing class's constructor restriction; without it javac would add a
         * public default constructor.
         */
        private Drawables() {
        }
    }

    /**
     * Twelve consecutive values 0x7F030004 through 0x7F03000F, numbered in step with the names:
     * LAYOUT_n equals 0x7F030003 + n, e.g. LAYOUT_12 = 0x7F030003 + 12 = 0x7F03000F.
     */
    public static final class Layouts {
        public static final int LAYOUT_1 = 0x7F030004;

        public static final int LAYOUT_2 = 0x7F030005;

        public static final int LAYOUT_3 = 0x7F030006;

        public static final int LAYOUT_4 = 0x7F030007;

        public static final int LAYOUT_5 = 0x7F030008;

        public static final int LAYOUT_6 = 0x7F030009;

        public static final int LAYOUT_7 = 0x7F03000A;

        public static final int LAYOUT_8 = 0x7F03000B;

        public static final int LAYOUT_9 = 0x7F03000C;

        public static final int LAYOUT_10 = 0x7F03000D;

        public static final int LAYOUT_11 = 0x7F03000E;

        public static final int LAYOUT_12 = 0x7F03000F;

        private Layouts() {
        }
    }

    /**
     * Sixty-three values whose numeric order does not match their names: STRING_1 to STRING_26
     * climb from 0x7F050029, STRING_27 then drops to 0x7F05000F, the names alternate between a low
     * and a high sequence up to STRING_48, and STRING_49 to STRING_63 finish the low sequence.
     */
    public static final class Strings {
        /**
         * STRING_1 through STRING_26 rise by one per name, from 0x7F050029 to 0x7F050042, the last
         * value before the alternation starts.
         */
        public static final int STRING_1 = 0x7F050029;

        public static final int STRING_2 = 0x7F05002A;

        public static final int STRING_3 = 0x7F05002B;

        public static final int STRING_4 = 0x7F05002C;

        public static final int STRING_5 = 0x7F05002D;

        public static final int STRING_6 = 0x7F05002E;

        public static final int STRING_7 = 0x7F05002F;

        public static final int STRING_8 = 0x7F050030;

        public static final int STRING_9 = 0x7F050031;

        public static final int STRING_10 = 0x7F050032;

        public static final int STRING_11 = 0x7F050033;

        public static final int STRING_12 = 0x7F050034;

        public static final int STRING_13 = 0x7F050035;

        public static final int STRING_14 = 0x7F050036;

        public static final int STRING_15 = 0x7F050037;

        public static final int STRING_16 = 0x7F050038;

        public static final int STRING_17 = 0x7F050039;

        public static final int STRING_18 = 0x7F05003A;

        public static final int STRING_19 = 0x7F05003B;

        public static final int STRING_20 = 0x7F05003C;

        public static final int STRING_21 = 0x7F05003D;

        public static final int STRING_22 = 0x7F05003E;

        public static final int STRING_23 = 0x7F05003F;

        public static final int STRING_24 = 0x7F050040;

        public static final int STRING_25 = 0x7F050041;

        public static final int STRING_26 = 0x7F050042;

        /**
         * STRING_27 = 0x7F05000F is smaller than STRING_1 = 0x7F050029, so sorting by value places
         * it first; a constant cannot be derived from another by adding the difference of their
         * name numbers.
         */
        public static final int STRING_27 = 0x7F05000F;

        /**
         * Even-numbered names from STRING_28 to STRING_48 continue the high sequence, 0x7F050043
         * up to 0x7F05004D ((48 - 28) / 2 = 10 steps), while odd-numbered names from STRING_27 to
         * STRING_47 count from 0x7F05000F up to 0x7F050019.
         */
        public static final int STRING_28 = 0x7F050043;

        public static final int STRING_29 = 0x7F050010;

        public static final int STRING_30 = 0x7F050044;

        public static final int STRING_31 = 0x7F050011;

        public static final int STRING_32 = 0x7F050045;

        public static final int STRING_33 = 0x7F050012;

        public static final int STRING_34 = 0x7F050046;

        public static final int STRING_35 = 0x7F050013;

        public static final int STRING_36 = 0x7F050047;

        public static final int STRING_37 = 0x7F050014;

        public static final int STRING_38 = 0x7F050048;

        public static final int STRING_39 = 0x7F050015;

        public static final int STRING_40 = 0x7F050049;

        public static final int STRING_41 = 0x7F050016;

        public static final int STRING_42 = 0x7F05004A;

        public static final int STRING_43 = 0x7F050017;

        public static final int STRING_44 = 0x7F05004B;

        public static final int STRING_45 = 0x7F050018;

        public static final int STRING_46 = 0x7F05004C;

        public static final int STRING_47 = 0x7F050019;

        public static final int STRING_48 = 0x7F05004D;

        public static final int STRING_49 = 0x7F05001A;

        /**
         * From STRING_49 onward the values again rise by one per name, 0x7F05001A to 0x7F050028,
         * continuing the low sequence after STRING_47 = 0x7F050019.
         */
        public static final int STRING_50 = 0x7F05001B;

        public static final int STRING_51 = 0x7F05001C;

        public static final int STRING_52 = 0x7F05001D;

        public static final int STRING_53 = 0x7F05001E;

        public static final int STRING_54 = 0x7F05001F;

        public static final int STRING_55 = 0x7F050020;

        public static final int STRING_56 = 0x7F050021;

        public static final int STRING_57 = 0x7F050022;

        public static final int STRING_58 = 0x7F050023;

        public static final int STRING_59 = 0x7F050024;

        public static final int STRING_60 = 0x7F050025;

        public static final int STRING_61 = 0x7F050026;

        public static final int STRING_62 = 0x7F050027;

        /**
         * STRING_63 = 0x7F050028 sits one below STRING_1 = 0x7F050029, so the low and high
         * sequences meet and the class covers 0x7F05000F to 0x7F05004D, 0x4D - 0x0F + 1 = 63
         * values, with no gap and no repeat.
         */
        public static final int STRING_63 = 0x7F050028;

        private Strings() {
        }
    }

    /**
     * 157 values filling 0x7F06001C to 0x7F0600B8 in blocks of 26, 52, 52 and 27 (0x1C-0x35,
     * 0x36-0x69, 0x6A-0x9D, 0x9E-0xB8 in the low byte), with consecutive names jumping between
     * blocks rather than counting up.
     */
    public static final class Dimens {
        /**
         * DIMEN_1 to DIMEN_78 go in triples, each step within a triple adding 0x34 (52): DIMEN_1 =
         * 0x7F060036, DIMEN_2 = 0x7F06006A, DIMEN_3 = 0x7F06009E, and DIMEN_4 opens the next
         * triple at 0x7F060037.
         */
        public static final int DIMEN_1 = 0x7F060036;

        public static final int DIMEN_2 = 0x7F06006A;

        public static final int DIMEN_3 = 0x7F06009E;

        public static final int DIMEN_4 = 0x7F060037;

        public static final int DIMEN_5 = 0x7F06006B;

        public static final int DIMEN_6 = 0x7F06009F;

        public static final int DIMEN_7 = 0x7F060038;

        public static final int DIMEN_8 = 0x7F06006C;

        public static final int DIMEN_9 = 0x7F0600A0;

        public static final int DIMEN_10 = 0x7F060039;

        public static final int DIMEN_11 = 0x7F06006D;

        public static final int DIMEN_12 = 0x7F0600A1;

        public static final int DIMEN_13 = 0x7F06003A;

        public static final int DIMEN_14 = 0x7F06006E;

        public static final int DIMEN_15 = 0x7F0600A2;

        public static final int DIMEN_16 = 0x7F06003B;

        public static final int DIMEN_17 = 0x7F06006F;

        public static final int DIMEN_18 = 0x7F0600A3;

        public static final int DIMEN_19 = 0x7F06003C;

        public static final int DIMEN_20 = 0x7F060070;

        public static final int DIMEN_21 = 0x7F0600A4;

        public static final int DIMEN_22 = 0x7F06003D;

        public static final int DIMEN_23 = 0x7F060071;

        public static final int DIMEN_24 = 0x7F0600A5;

        public static final int DIMEN_25 = 0x7F06003E;

        public static final int DIMEN_26 = 0x7F060072;

        public static final int DIMEN_27 = 0x7F0600A6;

        public static final int DIMEN_28 = 0x7F06003F;

        public static final int DIMEN_29 = 0x7F060073;

        public static final int DIMEN_30 = 0x7F0600A7;

        public static final int DIMEN_31 = 0x7F060040;

        public static final int DIMEN_32 = 0x7F060074;

        public static final int DIMEN_33 = 0x7F0600A8;

        public static final int DIMEN_34 = 0x7F060041;

        public static final int DIMEN_35 = 0x7F060075;

        public static final int DIMEN_36 = 0x7F0600A9;

        public static final int DIMEN_37 = 0x7F060042;

        public static final int DIMEN_38 = 0x7F060076;

        public static final int DIMEN_39 = 0x7F0600AA;

        public static final int DIMEN_40 = 0x7F060043;

        public static final int DIMEN_41 = 0x7F060077;

        public static final int DIMEN_42 = 0x7F0600AB;

        public static final int DIMEN_43 = 0x7F060044;

        public static final int DIMEN_44 = 0x7F060078;

        public static final int DIMEN_45 = 0x7F0600AC;

        public static final int DIMEN_46 = 0x7F060045;

        public static final int DIMEN_47 = 0x7F060079;

        public static final int DIMEN_48 = 0x7F0600AD;

        public static final int DIMEN_49 = 0x7F060046;

        public static final int DIMEN_50 = 0x7F06007A;

        public static final int DIMEN_51 = 0x7F0600AE;

        public static final int DIMEN_52 = 0x7F060047;

        public static final int DIMEN_53 = 0x7F06007B;

        public static final int DIMEN_54 = 0x7F0600AF;

        public static final int DIMEN_55 = 0x7F060048;

        public static final int DIMEN_56 = 0x7F06007C;

        public static final int DIMEN_57 = 0x7F0600B0;

        public static final int DIMEN_58 = 0x7F060049;

        public static final int DIMEN_59 = 0x7F06007D;

        public static final int DIMEN_60 = 0x7F0600B1;

        public static final int DIMEN_61 = 0x7F06004A;

        public static final int DIMEN_62 = 0x7F06007E;

        public static final int DIMEN_63 = 0x7F0600B2;

        public static final int DIMEN_64 = 0x7F06004B;

        public static final int DIMEN_65 = 0x7F06007F;

        public static final int DIMEN_66 = 0x7F0600B3;

        public static final int DIMEN_67 = 0x7F06004C;

        public static final int DIMEN_68 = 0x7F060080;

        public static final int DIMEN_69 = 0x7F0600B4;

        public static final int DIMEN_70 = 0x7F06004D;

        public static final int DIMEN_71 = 0x7F060081;

        public static final int DIMEN_72 = 0x7F0600B5;

        public static final int DIMEN_73 = 0x7F06004E;

        public static final int DIMEN_74 = 0x7F060082;

        public static final int DIMEN_75 = 0x7F0600B6;

        public static final int DIMEN_76 = 0x7F06004F;

        public static final int DIMEN_77 = 0x7F060083;

        public static final int DIMEN_78 = 0x7F0600B7;

        /**
         * The pattern shifts here: DIMEN_79 = 0x7F06001C opens the lowest block, DIMEN_82 =
         * 0x7F0600B8 is the last value of the highest block, and from DIMEN_83 on each triple
         * starts in the lowest block and adds 0x34 twice, e.g. 0x7F06001D, 0x7F060051, 0x7F060085.
         */
        public static final int DIMEN_79 = 0x7F06001C;

        public static final int DIMEN_80 = 0x7F060050;

        public static final int DIMEN_81 = 0x7F060084;

        public static final int DIMEN_82 = 0x7F0600B8;

        public static final int DIMEN_83 = 0x7F06001D;

        public static final int DIMEN_84 = 0x7F060051;

        public static final int DIMEN_85 = 0x7F060085;

        public static final int DIMEN_86 = 0x7F06001E;

        public static final int DIMEN_87 = 0x7F060052;

        public static final int DIMEN_88 = 0x7F060086;

        public static final int DIMEN_89 = 0x7F06001F;

        public static final int DIMEN_90 = 0x7F060053;

        public static final int DIMEN_91 = 0x7F060087;

        public static final int DIMEN_92 = 0x7F060020;

        public static final int DIMEN_93 = 0x7F060054;

        public static final int DIMEN_94 = 0x7F060088;

        public static final int DIMEN_95 = 0x7F060021;

        public static final int DIMEN_96 = 0x7F060055;

        public static final int DIMEN_97 = 0x7F060089;

        public static final int DIMEN_98 = 0x7F060022;

        public static final int DIMEN_99 = 0x7F060056;

        public static final int DIMEN_100 = 0x7F06008A;

        public static final int DIMEN_101 = 0x7F060023;

        public static final int DIMEN_102 = 0x7F060057;

        public static final int DIMEN_103 = 0x7F06008B;

        public static final int DIMEN_104 = 0x7F060024;

        public static final int DIMEN_105 = 0x7F060058;

        public static final int DIMEN_106 = 0x7F06008C;

        public static final int DIMEN_107 = 0x7F060025;

        public static final int DIMEN_108 = 0x7F060059;

        public static final int DIMEN_109 = 0x7F06008D;

        public static final int DIMEN_110 = 0x7F060026;

        public static final int DIMEN_111 = 0x7F06005A;

        public static final int DIMEN_112 = 0x7F06008E;

        public static final int DIMEN_113 = 0x7F060027;

        public static final int DIMEN_114 = 0x7F06005B;

        public static final int DIMEN_115 = 0x7F06008F;

        public static final int DIMEN_116 = 0x7F060028;

        public static final int DIMEN_117 = 0x7F06005C;

        public static final int DIMEN_118 = 0x7F060090;

        public static final int DIMEN_119 = 0x7F060029;

        public static final int DIMEN_120 = 0x7F06005D;

        public static final int DIMEN_121 = 0x7F060091;

        public static final int DIMEN_122 = 0x7F06002A;

        public static final int DIMEN_123 = 0x7F06005E;

        public static final int DIMEN_124 = 0x7F060092;

        public static final int DIMEN_125 = 0x7F06002B;

        public static final int DIMEN_126 = 0x7F06005F;

        public static final int DIMEN_127 = 0x7F060093;

        public static final int DIMEN_128 = 0x7F06002C;

        public static final int DIMEN_129 = 0x7F060060;

        public static final int DIMEN_130 = 0x7F060094;

        public static final int DIMEN_131 = 0x7F06002D;

        public static final int DIMEN_132 = 0x7F060061;

        public static final int DIMEN_133 = 0x7F060095;

        public static final int DIMEN_134 = 0x7F06002E;

        public static final int DIMEN_135 = 0x7F060062;

        public static final int DIMEN_136 = 0x7F060096;

        public static final int DIMEN_137 = 0x7F06002F;

        public static final int DIMEN_138 = 0x7F060063;

        public static final int DIMEN_139 = 0x7F060097;

        public static final int DIMEN_140 = 0x7F060030;

        public static final int DIMEN_141 = 0x7F060064;

        public static final int DIMEN_142 = 0x7F060098;

        public static final int DIMEN_143 = 0x7F060031;

        public static final int DIMEN_144 = 0x7F060065;

        public static final int DIMEN_145 = 0x7F060099;

        public static final int DIMEN_146 = 0x7F060032;

        public static final int DIMEN_147 = 0x7F060066;

        public static final int DIMEN_148 = 0x7F06009A;

        public static final int DIMEN_149 = 0x7F060033;

        public static final int DIMEN_150 = 0x7F060067;

        public static final int DIMEN_151 = 0x7F06009B;

        public static final int DIMEN_152 = 0x7F060034;

        public static final int DIMEN_153 = 0x7F060068;

        public static final int DIMEN_154 = 0x7F06009C;

        public static final int DIMEN_155 = 0x7F060035;

        public static final int DIMEN_156 = 0x7F060069;

        /**
         * DIMEN_157 = 0x7F06009D ends the third block directly below DIMEN_3 = 0x7F06009E, so the
         * four blocks join without gaps and no two DIMEN_ constants share a value.
         */
        public static final int DIMEN_157 = 0x7F06009D;

        private Dimens() {
        }
    }

    /**
     * Thirty-six values forming one gap-free block 0x7F080007 to 0x7F08002A (0x2A - 0x07 + 1 =
     * 36), but COLOR_1 to COLOR_10 take the top ten and COLOR_11 to COLOR_36 the lower 26, so the
     * numeric minimum is COLOR_11.
     */
    public static final class Colors {
        public static final int COLOR_1 = 0x7F080021;

        public static final int COLOR_2 = 0x7F080022;

        public static final int COLOR_3 = 0x7F080023;

        public static final int COLOR_4 = 0x7F080024;

        public static final int COLOR_5 = 0x7F080025;

        public static final int COLOR_6 = 0x7F080026;

        public static final int COLOR_7 = 0x7F080027;

        public static final int COLOR_8 = 0x7F080028;

        public static final int COLOR_9 = 0x7F080029;

        public static final int COLOR_10 = 0x7F08002A;

        /**
         * The values restart lower here: COLOR_11 = 0x7F080007 is 0x1A (26) below COLOR_1 =
         * 0x7F080021, and the rest rise by one per name.
         */
        public static final int COLOR_11 = 0x7F080007;

        public static final int COLOR_12 = 0x7F080008;

        public static final int COLOR_13 = 0x7F080009;

        public static final int COLOR_14 = 0x7F08000A;

        public static final int COLOR_15 = 0x7F08000B;

        public static final int COLOR_16 = 0x7F08000C;

        public static final int COLOR_17 = 0x7F08000D;

        public static final int COLOR_18 = 0x7F08000E;

        public static final int COLOR_19 = 0x7F08000F;

        public static final int COLOR_20 = 0x7F080010;

        public static final int COLOR_21 = 0x7F080011;

        public static final int COLOR_22 = 0x7F080012;

        public static final int COLOR_23 = 0x7F080013;

        public static final int COLOR_24 = 0x7F080014;

        public static final int COLOR_25 = 0x7F080015;

        public static final int COLOR_26 = 0x7F080016;

        public static final int COLOR_27 = 0x7F080017;

        public static final int COLOR_28 = 0x7F080018;

        public static final int COLOR_29 = 0x7F080019;

        public static final int COLOR_30 = 0x7F08001A;

        public static final int COLOR_31 = 0x7F08001B;

        public static final int COLOR_32 = 0x7F08001C;

        public static final int COLOR_33 = 0x7F08001D;

        public static final int COLOR_34 = 0x7F08001E;

        public static final int COLOR_35 = 0x7F08001F;

        /**
         * COLOR_36 = 0x7F080020 ends one below COLOR_1 = 0x7F080021, closing the block with no
         * repeated value.
         */
        public static final int COLOR_36 = 0x7F080020;

        private Colors() {
        }
    }

    /**
     * 193 values between 0x7F0A0005 and 0x7F0A00C7 that do not form one contiguous block and do
     * not rise with the name number, so neither adjacency nor order of names can stand in for
     * numeric order.
     */
    public static final class Ids {
        /**
         * ID_1 to ID_44 go in groups of four whose steps are 0x36, 0x34 and 0x34, e.g. 0x7F0A001F,
         * 0x7F0A0055, 0x7F0A0089, 0x7F0A00BD; the next group starts one higher at 0x7F0A0020.
         */
        public static final int ID_1 = 0x7F0A001F;

        public static final int ID_2 = 0x7F0A0055;

        public static final int ID_3 = 0x7F0A0089;

        public static final int ID_4 = 0x7F0A00BD;

        public static final int ID_5 = 0x7F0A0020;

        public static final int ID_6 = 0x7F0A0056;

        public static final int ID_7 = 0x7F0A008A;

        public static final int ID_8 = 0x7F0A00BE;

        public static final int ID_9 = 0x7F0A0021;

        public static final int ID_10 = 0x7F0A0057;

        public static final int ID_11 = 0x7F0A008B;

        public static final int ID_12 = 0x7F0A00BF;

        public static final int ID_13 = 0x7F0A0022;

        public static final int ID_14 = 0x7F0A0058;

        public static final int ID_15 = 0x7F0A008C;

        public static final int ID_16 = 0x7F0A00C0;

        public static final int ID_17 = 0x7F0A0023;

        public static final int ID_18 = 0x7F0A0059;

        public static final int ID_19 = 0x7F0A008D;

        public static final int ID_20 = 0x7F0A00C1;

        public static final int ID_21 = 0x7F0A0024;

        public static final int ID_22 = 0x7F0A005A;

        public static final int ID_23 = 0x7F0A008E;

        public static final int ID_24 = 0x7F0A00C2;

        public static final int ID_25 = 0x7F0A0025;

        public static final int ID_26 = 0x7F0A005B;

        public static final int ID_27 = 0x7F0A008F;

        public static final int ID_28 = 0x7F0A00C3;

        public static final int ID_29 = 0x7F0A0026;

        public static final int ID_30 = 0x7F0A005C;

        public static final int ID_31 = 0x7F0A0090;

        public static final int ID_32 = 0x7F0A00C4;

        public static final int ID_33 = 0x7F0A0027;

        public static final int ID_34 = 0x7F0A005D;

        public static final int ID_35 = 0x7F0A0091;

        public static final int ID_36 = 0x7F0A00C5;

        public static final int ID_37 = 0x7F0A0028;

        public static final int ID_38 = 0x7F0A005E;

        public static final int ID_39 = 0x7F0A0092;

        public static final int ID_40 = 0x7F0A00C6;

        public static final int ID_41 = 0x7F0A0029;

        public static final int ID_42 = 0x7F0A005F;

        public static final int ID_43 = 0x7F0A0093;

        public static final int ID_44 = 0x7F0A00C7;

        /**
         * The top sequence ends at ID_44 = 0x7F0A00C7, so from ID_45 the groups shrink to three
         * values, e.g. 0x7F0A002A, 0x7F0A0060, 0x7F0A0094.
         */
        public static final int ID_45 = 0x7F0A002A;

        public static final int ID_46 = 0x7F0A0060;

        public static final int ID_47 = 0x7F0A0094;

        public static final int ID_48 = 0x7F0A002B;

        public static final int ID_49 = 0x7F0A0061;

        public static final int ID_50 = 0x7F0A0095;

        public static final int ID_51 = 0x7F0A002C;

        public static final int ID_52 = 0x7F0A0062;

        public static final int ID_53 = 0x7F0A0096;

        public static final int ID_54 = 0x7F0A002D;

        public static final int ID_55 = 0x7F0A0063;

        public static final int ID_56 = 0x7F0A0097;

        public static final int ID_57 = 0x7F0A002E;

        public static final int ID_58 = 0x7F0A0064;

        public static final int ID_59 = 0x7F0A0098;

        public static final int ID_60 = 0x7F0A002F;

        public static final int ID_61 = 0x7F0A0065;

        public static final int ID_62 = 0x7F0A0099;

        public static final int ID_63 = 0x7F0A0030;

        public static final int ID_64 = 0x7F0A0066;

        public static final int ID_65 = 0x7F0A009A;

        public static final int ID_66 = 0x7F0A0031;

        public static final int ID_67 = 0x7F0A0067;

        public static final int ID_68 = 0x7F0A009B;

        public static final int ID_69 = 0x7F0A0032;

        public static final int ID_70 = 0x7F0A0068;

        public static final int ID_71 = 0x7F0A009C;

        public static final int ID_72 = 0x7F0A0033;

        public static final int ID_73 = 0x7F0A0069;

        public static final int ID_74 = 0x7F0A009D;

        public static final int ID_75 = 0x7F0A0034;

        public static final int ID_76 = 0x7F0A006A;

        public static final int ID_77 = 0x7F0A009E;

        public static final int ID_78 = 0x7F0A0035;

        public static final int ID_79 = 0x7F0A006B;

        public static final int ID_80 = 0x7F0A009F;

        public static final int ID_81 = 0x7F0A0036;

        public static final int ID_82 = 0x7F0A006C;

        public static final int ID_83 = 0x7F0A00A0;

        public static final int ID_84 = 0x7F0A0037;

        public static final int ID_85 = 0x7F0A006D;

        public static final int ID_86 = 0x7F0A00A1;

        public static final int ID_87 = 0x7F0A0038;

        public static final int ID_88 = 0x7F0A006E;

        public static final int ID_89 = 0x7F0A00A2;

        /**
         * ID_90 = 0x7F0A0005, the smallest value in this class, starts four-value groups again:
         * 0x7F0A0005, 0x7F0A0039, 0x7F0A006F, 0x7F0A00A3.
         */
        public static final int ID_90 = 0x7F0A0005;

        public static final int ID_91 = 0x7F0A0039;

        public static final int ID_92 = 0x7F0A006F;

        public static final int ID_93 = 0x7F0A00A3;

        public static final int ID_94 = 0x7F0A0006;

        public static final int ID_95 = 0x7F0A003A;

        public static final int ID_96 = 0x7F0A0070;

        public static final int ID_97 = 0x7F0A00A4;

        public static final int ID_98 = 0x7F0A0007;

        public static final int ID_99 = 0x7F0A003B;

        public static final int ID_100 = 0x7F0A0071;

        public static final int ID_101 = 0x7F0A00A5;

        public static final int ID_102 = 0x7F0A0008;

        public static final int ID_103 = 0x7F0A003C;

        public static final int ID_104 = 0x7F0A0072;

        public static final int ID_105 = 0x7F0A00A6;

        public static final int ID_106 = 0x7F0A0009;

        public static final int ID_107 = 0x7F0A003D;

        public static final int ID_108 = 0x7F0A0073;

        public static final int ID_109 = 0x7F0A00A7;

        public static final int ID_110 = 0x7F0A000A;

        /**
         * ID_111 = 0x7F0A0040 follows ID_107 = 0x7F0A003D in its sequence, so 0x7F0A003E and
         * 0x7F0A003F are not among these constants, and the step from ID_110 = 0x7F0A000A widens
         * from 0x34 to 0x36.
         */
        public static final int ID_111 = 0x7F0A0040;

        public static final int ID_112 = 0x7F0A0074;

        public static final int ID_113 = 0x7F0A00A8;

        public static final int ID_114 = 0x7F0A000B;

        public static final int ID_115 = 0x7F0A0041;

        public static final int ID_116 = 0x7F0A0075;

        public static final int ID_117 = 0x7F0A00A9;

        public static final int ID_118 = 0x7F0A000C;

        public static final int ID_119 = 0x7F0A0042;

        public static final int ID_120 = 0x7F0A0076;

        public static final int ID_121 = 0x7F0A00AA;

        public static final int ID_122 = 0x7F0A000D;

        public static final int ID_123 = 0x7F0A0043;

        public static final int ID_124 = 0x7F0A0077;

        public static final int ID_125 = 0x7F0A00AB;

        public static final int ID_126 = 0x7F0A000E;

        public static final int ID_127 = 0x7F0A0044;

        public static final int ID_128 = 0x7F0A0078;

        public static final int ID_129 = 0x7F0A00AC;

        public static final int ID_130 = 0x7F0A000F;

        public static final int ID_131 = 0x7F0A0045;

        public static final int ID_132 = 0x7F0A0079;

        public static final int ID_133 = 0x7F0A00AD;

        public static final int ID_134 = 0x7F0A0010;

        public static final int ID_135 = 0x7F0A0046;

        public static final int ID_136 = 0x7F0A007A;

        public static final int ID_137 = 0x7F0A00AE;

        public static final int ID_138 = 0x7F0A0011;

        public static final int ID_139 = 0x7F0A0047;

        public static final int ID_140 = 0x7F0A007B;

        public static final int ID_141 = 0x7F0A00AF;

        public static final int ID_142 = 0x7F0A0012;

        public static final int ID_143 = 0x7F0A0048;

        public static final int ID_144 = 0x7F0A007C;

        public static final int ID_145 = 0x7F0A00B0;

        public static final int ID_146 = 0x7F0A0013;

        public static final int ID_147 = 0x7F0A0049;

        public static final int ID_148 = 0x7F0A007D;

        public static final int ID_149 = 0x7F0A00B1;

        public static final int ID_150 = 0x7F0A0014;

        public static final int ID_151 = 0x7F0A004A;

        public static final int ID_152 = 0x7F0A007E;

        public static final int ID_153 = 0x7F0A00B2;

        public static final int ID_154 = 0x7F0A0015;

        public static final int ID_155 = 0x7F0A004B;

        public static final int ID_156 = 0x7F0A007F;

        public static final int ID_157 = 0x7F0A00B3;

        public static final int ID_158 = 0x7F0A0016;

        public static final int ID_159 = 0x7F0A004C;

        public static final int ID_160 = 0x7F0A0080;

        public static final int ID_161 = 0x7F0A00B4;

        public static final int ID_162 = 0x7F0A0017;

        public static final int ID_163 = 0x7F0A004D;

        public static final int ID_164 = 0x7F0A0081;

        public static final int ID_165 = 0x7F0A00B5;

        public static final int ID_166 = 0x7F0A0018;

        public static final int ID_167 = 0x7F0A004E;

        public static final int ID_168 = 0x7F0A0082;

        public static final int ID_169 = 0x7F0A00B6;

        public static final int ID_170 = 0x7F0A0019;

        public static final int ID_171 = 0x7F0A004F;

        public static final int ID_172 = 0x7F0A0083;

        public static final int ID_173 = 0x7F0A00B7;

        public static final int ID_174 = 0x7F0A001A;

        public static final int ID_175 = 0x7F0A0050;

        public static final int ID_176 = 0x7F0A0084;

        public static final int ID_177 = 0x7F0A00B8;

        public static final int ID_178 = 0x7F0A001B;

        public static final int ID_179 = 0x7F0A0051;

        public static final int ID_180 = 0x7F0A0085;

        public static final int ID_181 = 0x7F0A00B9;

        public static final int ID_182 = 0x7F0A001C;

        public static final int ID_183 = 0x7F0A0052;

        public static final int ID_184 = 0x7F0A0086;

        public static final int ID_185 = 0x7F0A00BA;

        public static final int ID_186 = 0x7F0A001D;

        public static final int ID_187 = 0x7F0A0053;

        public static final int ID_188 = 0x7F0A0087;

        public static final int ID_189 = 0x7F0A00BB;

        public static final int ID_190 = 0x7F0A001E;

        public static final int ID_191 = 0x7F0A0054;

        public static final int ID_192 = 0x7F0A0088;

        /**
         * ID_193 = 0x7F0A00BC lies one below ID_4 = 0x7F0A00BD, and ID_190 = 0x7F0A001E one below
         * ID_1 = 0x7F0A001F, so the late names fill in just beneath the early ones.
         */
        public static final int ID_193 = 0x7F0A00BC;

        private Ids() {
        }
    }

    /**
     * Two consecutive values, 0x7F0B0007 and 0x7F0B0008, in the same order as their names.
     */
    public static final class Arrays2 {
        public static final int ARRAY_1 = 0x7F0B0007;

        public static final int ARRAY_2 = 0x7F0B0008;

        private Arrays2() {
        }
    }

    /**
     * Holds one constant, 0x7F0D0001; like the other holders it is read through the qualified name
     * Resources.Raws.RAW_1 or a static import.
     */
    public static final class Raws {
        public static final int RAW_1 = 0x7F0D0001;

        private Raws() {
        }
    }
}
