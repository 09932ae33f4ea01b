/*
 * Fills the flag grid from a fixed table of 220 drawable ids and leaves all display work to
 * DrawableGridAdapter, which reads this same array. The grid therefore has 220 cells. The position
 * a player picks and the flag picture it shows are tied together by this table alone, so each
 * index has to keep pointing at the same flag.
 */
package net.talvavan.openface;

import android.content.Context;

/**
 * The flags a player can show: grid position = flag index = index into flagDrawableIds
 * (User.getFlagIndex gives 0..219).
 */
public class FlagGridAdapter extends DrawableGridAdapter {

    /**
     * Entry n is the flag drawable whose name carries n as three digits, from flag_000 at index 0
     * to flag_219 at index 219, so an index can be read straight off the resource name. New flags
     * have to go at the end: inserting or removing an entry moves every later index onto a
     * different flag. Any lookup with an index outside the table throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] flagDrawableIds = {
            R.drawable.flag_000, R.drawable.flag_001, R.drawable.flag_002, R.drawable.flag_003, R.drawable.flag_004, R.drawable.flag_005, R.drawable.flag_006, R.drawable.flag_007,
            R.drawable.flag_008, R.drawable.flag_009, R.drawable.flag_010, R.drawable.flag_011, R.drawable.flag_012, R.drawable.flag_013, R.drawable.flag_014, R.drawable.flag_015,
            R.drawable.flag_016, R.drawable.flag_017, R.drawable.flag_018, R.drawable.flag_019, R.drawable.flag_020, R.drawable.flag_021, R.drawable.flag_022, R.drawable.flag_023,
            R.drawable.flag_024, R.drawable.flag_025, R.drawable.flag_026, R.drawable.flag_027, R.drawable.flag_028, R.drawable.flag_029, R.drawable.flag_030, R.drawable.flag_031,
            R.drawable.flag_032, R.drawable.flag_033, R.drawable.flag_034, R.drawable.flag_035, R.drawable.flag_036, R.drawable.flag_037, R.drawable.flag_038, R.drawable.flag_039,
            R.drawable.flag_040, R.drawable.flag_041, R.drawable.flag_042, R.drawable.flag_043, R.drawable.flag_044, R.drawable.flag_045, R.drawable.flag_046, R.drawable.flag_047,
            R.drawable.flag_048, R.drawable.flag_049, R.drawable.flag_050, R.drawable.flag_051, R.drawable.flag_052, R.drawable.flag_053, R.drawable.flag_054, R.drawable.flag_055,
            R.drawable.flag_056, R.drawable.flag_057, R.drawable.flag_058, R.drawable.flag_059, R.drawable.flag_060, R.drawable.flag_061, R.drawable.flag_062, R.drawable.flag_063,
            R.drawable.flag_064, R.drawable.flag_065, R.drawable.flag_066, R.drawable.flag_067, R.drawable.flag_068, R.drawable.flag_069, R.drawable.flag_070, R.drawable.flag_071,
            R.drawable.flag_072, R.drawable.flag_073, R.drawable.flag_074, R.drawable.flag_075, R.drawable.flag_076, R.drawable.flag_077, R.drawable.flag_078, R.drawable.flag_079,
            R.drawable.flag_080, R.drawable.flag_081, R.drawable.flag_082, R.drawable.flag_083, R.drawable.flag_084, R.drawable.flag_085, R.drawable.flag_086, R.drawable.flag_087,
            R.drawable.flag_088, R.drawable.flag_089, R.drawable.flag_090, R.drawable.flag_091, R.drawable.flag_092, R.drawable.flag_093, R.drawable.flag_094, R.drawable.flag_095,
            R.drawable.flag_096, R.drawable.flag_097, R.drawable.flag_098, R.drawable.flag_099, R.drawable.flag_100, R.drawable.flag_101, R.drawable.flag_102, R.drawable.flag_103,
            R.drawable.flag_104, R.drawable.flag_105, R.drawable.flag_106, R.drawable.flag_107, R.drawable.flag_108, R.drawable.flag_109, R.drawable.flag_110, R.drawable.flag_111,
            R.drawable.flag_112, R.drawable.flag_113, R.drawable.flag_114, R.drawable.flag_115, R.drawable.flag_116, R.drawable.flag_117, R.drawable.flag_118, R.drawable.flag_119,
            R.drawable.flag_120, R.drawable.flag_121, R.drawable.flag_122, R.drawable.flag_123, R.drawable.flag_124, R.drawable.flag_125, R.drawable.flag_126, R.drawable.flag_127,
            R.drawable.flag_128, R.drawable.flag_129, R.drawable.flag_130, R.drawable.flag_131, R.drawable.flag_132, R.drawable.flag_133, R.drawable.flag_134, R.drawable.flag_135,
            R.drawable.flag_136, R.drawable.flag_137, R.drawable.flag_138, R.drawable.flag_139, R.drawable.flag_140, R.drawable.flag_141, R.drawable.flag_142, R.drawable.flag_143,
            R.drawable.flag_144, R.drawable.flag_145, R.drawable.flag_146, R.drawable.flag_147, R.drawable.flag_148, R.drawable.flag_149, R.drawable.flag_150, R.drawable.flag_151,
            R.drawable.flag_152, R.drawable.flag_153, R.drawable.flag_154, R.drawable.flag_155, R.drawable.flag_156, R.drawable.flag_157, R.drawable.flag_158, R.drawable.flag_159,
            R.drawable.flag_160, R.drawable.flag_161, R.drawable.flag_162, R.drawable.flag_163, R.drawable.flag_164, R.drawable.flag_165, R.drawable.flag_166, R.drawable.flag_167,
            R.drawable.flag_168, R.drawable.flag_169, R.drawable.flag_170, R.drawable.flag_171, R.drawable.flag_172, R.drawable.flag_173, R.drawable.flag_174, R.drawable.flag_175,
            R.drawable.flag_176, R.drawable.flag_177, R.drawable.flag_178, R.drawable.flag_179, R.drawable.flag_180, R.drawable.flag_181, R.drawable.flag_182, R.drawable.flag_183,
            R.drawable.flag_184, R.drawable.flag_185, R.drawable.flag_186, R.drawable.flag_187, R.drawable.flag_188, R.drawable.flag_189, R.drawable.flag_190, R.drawable.flag_191,
            R.drawable.flag_192, R.drawable.flag_193, R.drawable.flag_194, R.drawable.flag_195, R.drawable.flag_196, R.drawable.flag_197, R.drawable.flag_198, R.drawable.flag_199,
            R.drawable.flag_200, R.drawable.flag_201, R.drawable.flag_202, R.drawable.flag_203, R.drawable.flag_204, R.drawable.flag_205, R.drawable.flag_206, R.drawable.flag_207,
            R.drawable.flag_208, R.drawable.flag_209, R.drawable.flag_210, R.drawable.flag_211, R.drawable.flag_212, R.drawable.flag_213, R.drawable.flag_214, R.drawable.flag_215,
            R.drawable.flag_216, R.drawable.flag_217, R.drawable.flag_218, R.drawable.flag_219};

    /**
     * Each adapter uses the one static array rather than a copy of its own, so every flag grid
     * shows the same table in the same order.
     */
    public FlagGridAdapter(Context context) {
        super(context, flagDrawableIds);
    }
}
