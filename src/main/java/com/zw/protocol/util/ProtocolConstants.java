/*
 * Shared constants for protocol work: bit masks, an unsigned 32-bit limit, numeric codes, the GBK
 * charset, a path string, and small string, boxed and char literals. Most CODE_ names spell the
 * decimal value of their hex literal. A suffix such as _A, _B, _C or _D separates names that would
 * clash, and such names often hold equal values. Every member is public static final, so the class
 * keeps no state and has no methods.
 */
package com.zw.protocol.util;

import java.nio.charset.Charset;

/**
 * 协议常量
 */
public class ProtocolConstants {

	/**
	 * These are masks. value & BYTE keeps the low 8 bits as 0..255, for example (byte) -1 & BYTE =
	 * 255, and value & SHORT keeps 16 bits as 0..65535.
	 */
	public static final int BYTE = 0xff;
	public static final int SHORT = 0xffff;

	/**
	 * This is 2^32 - 1, the largest unsigned 32-bit value. It must be a long because it exceeds
	 * Integer.MAX_VALUE, which is 2^31 - 1.
	 */
	public static final long MAX_UINT32 = 4294967295L;
	/**
	 * The (byte) casts make these byte-typed, so they compare directly with bytes read from a
	 * buffer. All four are below 0x80, so the cast keeps their positive value.
	 */
	public static final byte CODE_125 = (byte) 0x7D;
	public static final byte CODE_2_A = (byte) 0x02;
	public static final byte CODE_1_A = (byte) 0x01;

	public static final byte CODE_126 = (byte) 0x7E;

	/**
	 * The trailing comments give each value in decimal, for example 0x0C01 = 12*256 + 1 = 3073.
	 * The same reading holds for the unannotated codes further down.
	 */
	public static final int CODE_3073 = 0x0C01;// 3073
	public static final int CODE_1023 = 0x03FF;// 1023
	public static final int CODE_8192 = 0x2000;// 8192
	public static final int CODE_7168 = 0x1C00;// 7168

	/**
	 * These codes have the top bit of a 16-bit field set. Read as a signed short they come out
	 * negative, for example 0x8003 as a short is -32765, and masking with SHORT gives back 32771.
	 */
	public static final int CODE_32771 = 0x8003;// 32771
	public static final int CODE_32769 = 0x8001;// 32769
	public static final int CODE_33024 = 0x8100;// 33024
	public static final int CODE_33027 = 0x8103;// 33027
	public static final int CODE_33029 = 0x8105;// 33029
	public static final int CODE_33030 = 0x8106;// 33030
	public static final int CODE_33032 = 0x8108;// 33032
	public static final int CODE_33281 = 0x8201;// 33281
	public static final int CODE_33282 = 0x8202;// 33282
	public static final int CODE_33283 = 0x8203;// 33283
	public static final int CODE_33536 = 0x8300;// 33536
	public static final int CODE_33537 = 0x8301;// 33537
	public static final int CODE_33538 = 0x8302;// 33538
	public static final int CODE_33539 = 0x8303;// 33539
	public static final int CODE_33540 = 0x8304;// 33540
	public static final int CODE_33792 = 0x8400;// 33792
	public static final int CODE_33793 = 0x8401;// 33793
	public static final int CODE_34048 = 0x8500;// 34048
	public static final int CODE_34304 = 0x8600;// 34304
	public static final int CODE_34560 = 0x8700;// 34560
	public static final int CODE_34561 = 0x8701;// 34561
	public static final int CODE_34562 = 0x8702;// 34562
	public static final int CODE_34306 = 0x8602;// 34306
	public static final int CODE_34308 = 0x8604;// 34308
	public static final int CODE_34310 = 0x8606;// 34310
	public static final int CODE_34311 = 0x8607;// 34311
	public static final int CODE_34305 = 0x8601;// 34305
	public static final int CODE_34307 = 0x8603;// 34307
	public static final int CODE_34309 = 0x8605;// 34309
	public static final int CODE_34816 = 0x8800;// 34816
	public static final int CODE_34817 = 0x8801;// 34817
	public static final int CODE_34818 = 0x8802;// 34818
	public static final int CODE_34819 = 0x8803;// 34819
	public static final int CODE_34820 = 0x8804;// 34820
	public static final int CODE_34821 = 0x8805;// 34821
	public static final int CODE_35072 = 0x8900;// 35072
	public static final int CODE_35328 = 0x8A00;// 35328

	
	/**
	 * In Java the 0X prefix means the same as 0x. Every code in this group stays below 0x0B00, so
	 * its high bit is clear.
	 */
	public static final int CODE_2560 = 0X0A00;
	public static final int CODE_2305 = 0X0901;
	public static final int CODE_2304 = 0X0900;
	public static final int CODE_2053 = 0X0805;
	public static final int CODE_2050 = 0X0802;
	public static final int CODE_2049 = 0X0801;
	public static final int CODE_2048 = 0X0800;
	public static final int CODE_1797 = 0X0705;
	public static final int CODE_1796 = 0X0704;
	public static final int CODE_1794 = 0X0702;
	public static final int CODE_1793 = 0X0701;
	public static final int CODE_1792 = 0X0700;
	public static final int CODE_1280 = 0X0500;
	public static final int CODE_771 = 0X0303;
	public static final int CODE_770 = 0X0302;
	public static final int CODE_769 = 0X0301;
	public static final int CODE_513 = 0X0201;
	public static final int CODE_512 = 0X0200;
	public static final int CODE_264 = 0X0108;
	public static final int CODE_263 = 0X0107;
	public static final int CODE_260 = 0X0104;
	public static final int CODE_258 = 0X0102;
	public static final int CODE_256 = 0X0100;
	public static final int CODE_1_B = 0X0001;
	public static final int CODE_2_B = 0X0002;
	public static final int CODE_3 = 0X0003;

	/**
	 * Example: 0x8B30 = 8*4096 + 11*256 + 3*16 = 35632.
	 */
	public static final int CODE_33031 = 0X8107;
	public static final int CODE_33028 = 0X8104;
	public static final int CODE_35632 = 0X8B30;
	public static final int CODE_8000 = 0X1F40;
	public static final int CODE_15 = 0X000F;
	public static final int CODE_1000 = 0X03E8;

	/**
	 * This is a compile-time constant String, so it is inlined into the classes that reference it,
	 * and changing it means recompiling them.
	 */
	public static final String T808_MSG_PATH = "/t808Msg";

	/**
	 * The charset is resolved once, at class initialisation. If the runtime lacks GBK,
	 * Charset.forName throws and the class fails to load. GBK uses two bytes per Chinese character
	 * and one per ASCII character, which matters for byte lengths.
	 */
	public static final Charset GBK_CHARSET = Charset.forName("GBK");

	/**
	 * Pairs such as 0x0c03 and 0x0d03 share the low byte and differ only in the high byte, 0x0C
	 * against 0x0D. 0x0cff and 0x0dff are the top of each range, and 0x0fff is the 12-bit maximum.
	 */
	public static final int CODE_8362 = 0x20aa;
	public static final int CODE_8379 = 0x20bb;
	public static final int CODE_3075 = 0x0c03;
	public static final int CODE_3331 = 0x0d03;
	public static final int CODE_3083 = 0x0c0b;
	public static final int CODE_3339 = 0x0d0b;
	public static final int CODE_3084 = 0x0c0c;
	public static final int CODE_3340 = 0x0d0c;
	public static final int CODE_3337 = 0x0d09;
	public static final int CODE_3081 = 0x0c09;
	public static final int CODE_3076 = 0x0c04;
	public static final int CODE_3332 = 0x0d04;
	public static final int CODE_3077 = 0x0c05;
	public static final int CODE_3333 = 0x0d05;
	public static final int CODE_3078 = 0x0c06;
	public static final int CODE_3334 = 0x0d06;
	public static final int CODE_3079 = 0x0c07;
	public static final int CODE_3080 = 0x0c08;
	public static final int CODE_3336 = 0x0d08;
	public static final int CODE_3082 = 0x0c0a;
	public static final int CODE_3338 = 0x0d0a;
	public static final int CODE_3583 = 0x0dff;
	public static final int CODE_3327 = 0x0cff;
	public static final int CODE_4095 = 0x0fff;
	public static final int CODE_3088 = 0x0c10;

	/**
	 * The _B names below repeat these four values exactly, so either name compares equal. The _C
	 * pair likewise repeats 0x01 and 0x02.
	 */
	public static final int CODE_91_A = 0x5b;
	public static final int CODE_93_A = 0x5d;

	public static final int CODE_90_A = 0x5a;
	public static final int CODE_94_A = 0x5e;

	public static final int CODE_1_C = 0x01;
	public static final int CODE_2_C = 0x02;

	public static final int CODE_91_B = 0x5b;
	public static final int CODE_93_B = 0x5d;

	public static final int CODE_90_B = 0x5a;
	public static final int CODE_94_B = 0x5e;


	public static final int CODE_26 = 0x1a;
	public static final int CODE_0 = 0x00;

	/**
	 * Many codes here pair numerically with a 0x9xxx code that has the same low 12 bits, differing
	 * by 0x8000. For example 4097 + 32768 = 36865, which links 0x1001 and 0x9001. Nothing here
	 * ties the two together beyond the numbers.
	 */
	public static final int CODE_4097 = 0x1001;
	public static final int CODE_4098 = 0x1002;
	public static final int CODE_4099_A = 0x1003;
	public static final int CODE_4100 = 0x1004;
	public static final int CODE_4101_A = 0x1005;
	public static final int CODE_4102 = 0x1006;
	public static final int CODE_4103 = 0x1007;
	public static final int CODE_4104 = 0x1008;
	public static final int CODE_36865 = 0x9001;
	public static final int CODE_36866 = 0x9002;
	public static final int CODE_36867_A = 0x9003;
	public static final int CODE_36868 = 0x9004;
	public static final int CODE_36869 = 0x9005;
	public static final int CODE_36870 = 0x9006;
	public static final int CODE_36871 = 0x9007;
	public static final int CODE_36872 = 0x9008;
	public static final int CODE_37121_A = 0x9101;
	public static final int CODE_4608 = 0x1200;
	public static final int CODE_37376 = 0x9200;
	public static final int CODE_4864 = 0x1300;
	public static final int CODE_37632 = 0x9300;
	public static final int CODE_5120 = 0x1400;
	public static final int CODE_37888 = 0x9400;
	public static final int CODE_5376 = 0x1500;
	public static final int CODE_38144 = 0x9500;
	public static final int CODE_5632_A = 0x1600;
	public static final int CODE_38400 = 0x9600;
	public static final int CODE_5633 = 0x1601;
	public static final int CODE_5634 = 0x1602;
	public static final int CODE_38401 = 0x9601;
    public static final int CODE_38402 = 0x9602;
	public static final int CODE_4353 = 0x1101;
	public static final int CODE_4609 = 0x1201;
	public static final int CODE_4610 = 0x1202;
	public static final int CODE_4611 = 0x1203;
	public static final int CODE_4613 = 0x1205;
	public static final int CODE_4614_A = 0x1206;
	public static final int CODE_4615 = 0x1207;
	public static final int CODE_4616_A = 0x1208;
	public static final int CODE_4617 = 0x1209;
	public static final int CODE_4618 = 0x120a;
	public static final int CODE_4619 = 0x120b;
	public static final int CODE_4620 = 0x120c;
	public static final int CODE_4621 = 0x120d;
	public static final int CODE_37378 = 0x9202;
	public static final int CODE_37379 = 0x9203;
	public static final int CODE_37380 = 0x9204;
	public static final int CODE_37381_A = 0x9205;
	public static final int CODE_37382_A = 0x9206;
	public static final int CODE_37383_A = 0x9207;
	public static final int CODE_37384_A = 0x9208;
	public static final int CODE_37385 = 0x9209;
	public static final int CODE_37386 = 0x920a;
	public static final int CODE_37387 = 0x920b;
	public static final int CODE_4865 = 0x1301;
	public static final int CODE_4869 = 0x1305;
	public static final int CODE_4866 = 0x1302;
	public static final int CODE_4870 = 0x1306;
	public static final int CODE_37633 = 0x9301;
	public static final int CODE_37634 = 0x9302;
	public static final int CODE_37637_A = 0x9305;
	public static final int CODE_37638_A = 0x9306;
	public static final int CODE_5121 = 0x1401;
	public static final int CODE_5122 = 0x1402;
	public static final int CODE_5123 = 0x1403;
	public static final int CODE_37889 = 0x9401;
	public static final int CODE_37890 = 0x9402;
	public static final int CODE_37891 = 0x9403;
	public static final int CODE_5377 = 0x1501;
	public static final int CODE_5378 = 0x1502;
	public static final int CODE_5379 = 0x1503;
	public static final int CODE_5380 = 0x1504;
	public static final int CODE_5381 = 0x1505;
	public static final int CODE_38145 = 0x9501;
	public static final int CODE_38146 = 0x9502;
	public static final int CODE_38147 = 0x9503;
	public static final int CODE_38148 = 0x9504;
	public static final int CODE_38149 = 0x9505;
	public static final int CODE_5888 = 0x1700;
	public static final int CODE_38656 = 0x9700;
	public static final int CODE_6144 = 0x1800;
	public static final int CODE_38912 = 0x9800;
	public static final int CODE_6400 = 0x1900;
	public static final int CODE_39168 = 0x9900;
	public static final int CODE_6656 = 0x1A00;
	public static final int CODE_39424 = 0x9A00;
	public static final int CODE_6912 = 0x1B00;
	public static final int CODE_39680 = 0x9B00;
	public static final int CODE_5889 = 0x1701;
	public static final int CODE_5890 = 0x1702;
	public static final int CODE_38658 = 0x9702;
	public static final int CODE_6145 = 0x1801;
	public static final int CODE_6146 = 0x1802;
	public static final int CODE_38913 = 0x9801;
	public static final int CODE_38914 = 0x9802;
	public static final int CODE_6401 = 0x1901;
	public static final int CODE_6402 = 0x1902;
	public static final int CODE_39169 = 0x9901;
	public static final int CODE_39170 = 0x9902;
	public static final int CODE_6657 = 0x1A01;
	public static final int CODE_6658 = 0x1A02;
	public static final int CODE_39425 = 0x9A01;
	public static final int CODE_39426 = 0x9A02;
	public static final int CODE_6913 = 0x1B01;
	public static final int CODE_6914 = 0x1B02;
	public static final int CODE_6915 = 0x1B03;
	public static final int CODE_6916 = 0x1B04;
	public static final int CODE_6917 = 0x1B05;
	public static final int CODE_39681 = 0x9B01;
	public static final int CODE_39682 = 0x9B02;
	public static final int CODE_39683 = 0x9B03;
	/**
	 * These need more than 16 bits. 0xF38103 and the 0xA892xx codes need 24 and 0xB538103 needs
	 * 28, for example 0xA89219 = 11047449, so a SHORT mask would cut them.
	 */
	public static final int CODE_15958275 = 0xF38103;
	public static final int CODE_15958530 = 0xF38202;
	public static final int CODE_11047449 = 0xA89219;
	public static final int CODE_11047434 = 0xA8920A;
	public static final int CODE_11047448 = 0xA89218;
	public static final int CODE_11047450 = 0xA8921A;
	public static final int CODE_190021891 = 0xB538103;

	/**
	 * These are one-byte values. From 0x80 up they read as negative Java bytes, for example (byte)
	 * 0xd8 = -40, so mask with BYTE before comparing.
	 */
	public static final int CODE_216 = 0xd8;
	public static final int CODE_128 = 0x80;
	public static final int CODE_133 = 0x85;
	public static final int CODE_142 = 0x8e;
	public static final int CODE_129 = 0x81;
	public static final int CODE_214 = 0xd6;
	public static final int CODE_1_D = 0x01;
	public static final int CODE_19 = 0x13;
	public static final int CODE_34 = 0x22;
	public static final int CODE_18 = 0x12;
	public static final int CODE_40 = 0x28;
	public static final int CODE_38_A = 0x26;
	public static final int CODE_39_A = 0x27;


	/**
	 * The widths vary. The 0xb0..0xb7 codes fit a byte, and 0xb06, 0x3060 and 0x7dd fit 16 bits.
	 * 0x31255 = 3*65536 + 4693 = 201301 needs 18 bits.
	 */
	public static final int CODE_176 = 0xb0;
	public static final int CODE_179 = 0xb3;
	public static final int CODE_180 = 0xb4;
	public static final int CODE_181 = 0xb5;
	public static final int CODE_182 = 0xb6;
	public static final int CODE_2822 = 0xb06;
	public static final int CODE_183 = 0xb7;
	public static final int CODE_12384 = 0x3060;
	public static final int CODE_12289 = 0x3001;
	public static final int CODE_4163 = 0x1043;
	public static final int CODE_4359 = 0x1107;
	public static final int CODE_2011 = 0x7db;
	public static final int CODE_201301 = 0x31255;
	public static final int CODE_201302 = 0x31256;
	public static final int CODE_2013 = 0x7dd;

    /**
     * These are string forms of small numbers. As constants they are inlined and interned, so ==
     * holds between equal literals, but strings built at run time need equals.
     */
    public static final String NUM_STR_0 = "0";
    public static final String NUM_STR_1 = "1";
    public static final String NUM_STR_2 = "2";
    public static final String NUM_STR_3 = "3";
    public static final String NUM_STR_5 = "5";
    public static final String NUM_STR_6 = "6";
    public static final String NUM_STR_7 = "7";
    public static final String NUM_STR_8 = "8";
    public static final String NUM_STR_9 = "9";
    public static final String NUM_STR_10 = "10";

    /**
     * Autoboxing 1..3 goes through Integer.valueOf, whose cache covers -128..127, so these are the
     * same instances as other boxed 1, 2 and 3. Even so, equals is what compares Integer values in
     * general.
     */
    public static final Integer BOXED_1 = 1;
    public static final Integer BOXED_2 = 2;
    public static final Integer BOXED_3 = 3;

    /**
     * These are char literals, so they compare directly with chars from a string, for example
     * s.charAt(0) == HASH_CHAR.
     */
    public static final char ASTERISK_CHAR = '*';
    public static final char HASH_CHAR = '#';
    public static final char DOLLAR_CHAR = '$';
    
    public static final char CHAR_X = 'X';
    public static final char CHAR_Y = 'Y';
    public static final char CHAR_Z = 'Z';
    
    /**
     * 0x012c = 256 + 44 = 300, and 0x0020 = 32.
     */
    public static final int CODE_300 = 0x012c;
	public static final int CODE_32 = 0x0020;
	
	/**
	 * Most of these repeat earlier values under new suffixes. For example CODE_37633_A equals
	 * CODE_37633 (0x9301) and CODE_4614_B equals CODE_4614_A (0x1206). The new values here are
	 * 0x9303, 0x9304, 0x9201, 0x920f and 0x120f.
	 */
	public static final int CODE_37633_A = 0x9301;
	public static final int CODE_37634_A = 0x9302;
	public static final int CODE_37635 = 0x9303;
	public static final int CODE_37636 = 0x9304;
	public static final int CODE_37637_B = 0x9305;
	public static final int CODE_37638_B = 0x9306;
	public static final int CODE_37383_B = 0x9207;
	public static final int CODE_37378_A = 0x9202;
	public static final int CODE_37377 = 0x9201;
	public static final int CODE_37382_B = 0x9206;
	public static final int CODE_37384_B = 0x9208;
	public static final int CODE_4614_B = 0x1206;
	public static final int CODE_4616_B = 0x1208;
	public static final int CODE_37391 = 0x920f;
	public static final int CODE_4623 = 0x120f;
	
	/**
	 * Apart from 0x9105 and 0x9102, these also repeat earlier values. For example CODE_4613_A
	 * equals CODE_4613 (0x1205) and CODE_4099_B equals CODE_4099_A (0x1003).
	 */
	public static final int CODE_37381_B = 0x9205;
	public static final int CODE_4613_A = 0x1205;
	public static final int CODE_37125 = 0x9105;
	public static final int CODE_37121_B = 0x9101;
	public static final int CODE_37122 = 0x9102;
	public static final int CODE_4099_B = 0x1003;
	public static final int CODE_36867_B = 0x9003;
	public static final int CODE_4101_B = 0x1005;
}
