/*
 * Defines several hundred public short constants, then three static helpers that pack strings and
 * bytes into a byte array. Each helper follows the same fixed sequence on the buffer named "data":
 * begin, then one put or putByte per field in argument order, then finish to get the array, then
 * end before returning that array. None of the helpers calls another, or itself, between begin and
 * end, so each keeps its own begin-to-end span on the shared name. packStringPair also reads
 * ServerSession.getChannelId() during the call, so its output depends on session state at that
 * moment, while the other two depend only on their arguments.
 */
package valneRen.net;

import scriptAPI.Renderer;
import valneRen.ServerSession;

/**
 * Message codes, plus helpers that serialize payloads through the shared "data" buffer.
 */
public class DataPackets
{
	/**
	 * Each name in this group spells the decimal value of its hex literal, for example 0x1110 =
	 * 1*4096 + 1*256 + 1*16 = 4368. The values are not contiguous, and there is no declared 0x1111
	 * = 4369.
	 */
	public static final short code4368 = 0x1110;
	public static final short code4370 = 0x1112;
	public static final short code4371 = 0x1113;
	public static final short code4372 = 0x1114;
	public static final short code4374 = 0x1116;
	public static final short code4376 = 0x1118;
	public static final short code4378 = 0x111A;
	public static final short code4381 = 0x111D;
	/**
	 * 0x111F = 4096 + 256 + 15 = 4383. Odd and even values are mixed freely in this range, so a
	 * step of two between neighbours cannot be assumed.
	 */
	public static final short code4383 = 0x111F;
	public static final short code4384 = 0x1120;
	public static final short code4400 = 0x1130;
	public static final short code4402 = 0x1132;
	public static final short code4404 = 0x1134;
	public static final short code4406 = 0x1136;
	public static final short code4416 = 0x1140;
	public static final short code4418 = 0x1142;
	public static final short code4420 = 0x1144;
	public static final short code4422 = 0x1146;
	public static final short code4427 = 0x114B;
	public static final short code4429 = 0x114D;
	/**
	 * 0x1148 = 4424 is declared after 0x114D = 4429, so declaration order does not follow numeric
	 * order; locate a constant by its value, not by its position.
	 */
	public static final short code4424 = 0x1148;
	public static final short code4432 = 0x1150;
	public static final short code4434 = 0x1152;
	public static final short code4448 = 0x1160;
	public static final short code4464 = 0x1170;
	public static final short code4466 = 0x1172;
	
	/**
	 * 0x1000 = 4096 is the base the other 0x1xxx names count up from. For example, 0x121B = 4096 +
	 * 0x21B = 4096 + 539 = 4635, which matches the name code4635 declared next.
	 */
	public static final short code4096 = 0x1000;
	public static final short code4635 = 0x121B;
	public static final short code4637 = 0x121D;
	public static final short code4639 = 0x121F;
	public static final short code4640 = 0x1220;
	public static final short code4642 = 0x1222;
	public static final short code4643 = 0x1223;
	public static final short code4644 = 0x1224;
	public static final short code4645 = 0x1225;
	public static final short code4646 = 0x1226;
	public static final short code4648 = 0x1228;
	public static final short code4650 = 0x122A;
	public static final short code4651 = 0x122B;
	public static final short code4652 = 0x122C;
	public static final short code4653 = 0x122D;
	public static final short code4655 = 0x122F;
	/**
	 * 0x1229 = 4649 sits numerically between 0x1228 and 0x122A but is declared after 0x122F.
	 * Position in this list says nothing about value.
	 */
	public static final short code4649 = 0x1229;
	public static final short code4656 = 0x1230;
	public static final short code4657 = 0x1231;
	public static final short code4658 = 0x1232;
	public static final short code4659 = 0x1233;
	public static final short code4660 = 0x1234;
	public static final short code4662 = 0x1236;
	public static final short code4664 = 0x1238;
	public static final short code4667 = 0x123B;
	public static final short code4669 = 0x123D;
	public static final short code4671 = 0x123F;
	/**
	 * 0x1174 = 4468 through 0x1192 = 4498 continue the 0x11xx range of the first group even though
	 * they are declared among 0x12xx values.
	 */
	public static final short code4468 = 0x1174;
	public static final short code4470 = 0x1176;
	public static final short code4480 = 0x1180;
	public static final short code4482 = 0x1182;
	public static final short code4484 = 0x1184;
	public static final short code4486 = 0x1186;
	public static final short code4488 = 0x1188;
	public static final short code4490 = 0x118A;
	public static final short code4491 = 0x118B;
	public static final short code4496 = 0x1190;
	public static final short code4498 = 0x1192;
	
	/**
	 * 0x1200 = 4096 + 2*256 = 4608. This group runs up to 0x1218 = 4632 and ends with the lone
	 * 0x1001.
	 */
	public static final short code4608 = 0x1200;
	public static final short code4610 = 0x1202;
	public static final short code4612 = 0x1204;
	public static final short code4614 = 0x1206;
	public static final short code4616 = 0x1208;
	public static final short code4619 = 0x120B;
	public static final short code4621 = 0x120D;
	public static final short code4623 = 0x120F;
	public static final short code4624 = 0x1210;
	public static final short code4626 = 0x1212;
	public static final short code4627 = 0x1213;
	public static final short code4628 = 0x1214;
	public static final short code4629 = 0x1215;
	public static final short code4630 = 0x1216;
	public static final short code4632 = 0x1218;
	/**
	 * 0x1001 = 4097, one above the 0x1000 declared earlier. It is kept apart from that constant,
	 * at the tail of the 0x12xx group.
	 */
	public static final short code4097 = 0x1001;
	
	
	/**
	 * 0x1308 = 4096 + 3*256 + 8 = 4872. The lower 0x1300 = 4864 is declared much later, in the
	 * 0x124x group.
	 */
	public static final short code4872 = 0x1308;
	public static final short code4875 = 0x130B;
	public static final short code4877 = 0x130D;
	public static final short code4879 = 0x130F;
	public static final short code4880 = 0x1310;
	public static final short code4882 = 0x1312;
	public static final short code4884 = 0x1314;
	public static final short code4886 = 0x1316;
	public static final short code4888 = 0x1318;
	public static final short code4891 = 0x131B;
	public static final short code4892 = 0x131C;
	public static final short code4896 = 0x1320;
	public static final short code4898 = 0x1322;
	public static final short code4900 = 0x1324;
	public static final short code4902 = 0x1326;
	public static final short code4907 = 0x132B;
	public static final short code4909 = 0x132D;
	public static final short code4912 = 0x1330;
	public static final short code4914 = 0x1332;
	public static final short code4916 = 0x1334;
	
	/**
	 * 0x1340 = 4928. The last two lines of this group, 0x1335 and 0x1336, are numerically below
	 * 0x1340 despite coming after it.
	 */
	public static final short code4928 = 0x1340;
	public static final short code4930 = 0x1342;
	public static final short code4932 = 0x1344;
	public static final short code4934 = 0x1346;
	public static final short code4917 = 0x1335;
	public static final short code4918 = 0x1336;
	
	/**
	 * 0x1240 = 4096 + 2*256 + 4*16 = 4672. This group also carries the 0x127x values and the
	 * 0x1300 to 0x1306 run.
	 */
	public static final short code4672 = 0x1240;
	public static final short code4674 = 0x1242;
	public static final short code4676 = 0x1244;
	public static final short code4677 = 0x1245;
	public static final short code4678 = 0x1246;
	public static final short code4680 = 0x1248;
	public static final short code4682 = 0x124A;
	public static final short code4683 = 0x124B;
	public static final short code4684 = 0x124C;
	public static final short code4688 = 0x1250;
	public static final short code4690 = 0x1252;
	public static final short code4692 = 0x1254;
	public static final short code4704 = 0x1260;
	public static final short code4706 = 0x1262;
	public static final short code4720 = 0x1270;
	public static final short code4722 = 0x1272;
	public static final short code4724 = 0x1274;
	public static final short code4726 = 0x1276;
	public static final short code4728 = 0x1278;
	/**
	 * 0x1275 = 4725 is declared between 0x1278 and 0x1280. Its odd value sits among even
	 * neighbours.
	 */
	public static final short code4725 = 0x1275;
	public static final short code4736 = 0x1280;
	/**
	 * 0x1300 = 4096 + 768 = 4864 begins a short run up to 0x1306 = 4870, all below 0x1308 from the
	 * earlier group.
	 */
	public static final short code4864 = 0x1300;
	public static final short code4866 = 0x1302;
	public static final short code4868 = 0x1304;
	public static final short code4869 = 0x1305;
	public static final short code4870 = 0x1306;
	
	/**
	 * 0x1002 = 4098 starts this group. The rest are 0x14xx and 0x15xx values from 0x142D = 5165
	 * upward.
	 */
	public static final short code4098 = 0x1002;
	public static final short code5165 = 0x142D;
	public static final short code5168 = 0x1430;
	public static final short code5170 = 0x1432;
	public static final short code5172 = 0x1434;
	public static final short code5174 = 0x1436;
	public static final short code5176 = 0x1438;
	public static final short code5178 = 0x143A;
	public static final short code5180 = 0x143C;
	public static final short code5182 = 0x143E;
	public static final short code5183 = 0x143F;
	public static final short code5184 = 0x1440;
	public static final short code5186 = 0x1442;
	public static final short code5188 = 0x1444;
	public static final short code5190 = 0x1446;
	public static final short code5192 = 0x1448;
	public static final short code5195 = 0x144B;
	public static final short code5197 = 0x144D;
	public static final short code5199 = 0x144F;
	public static final short code5200 = 0x1450;
	public static final short code5202 = 0x1452;
	public static final short code5204 = 0x1454;
	/**
	 * 0x1500 = 4096 + 5*256 = 5376. It and the next four form a separate 0x15xx run inside the
	 * 0x14xx group.
	 */
	public static final short code5376 = 0x1500;
	public static final short code5378 = 0x1502;
	public static final short code5392 = 0x1510;
	public static final short code5394 = 0x1512;
	public static final short code5408 = 0x1520;
	
	/**
	 * 0x1400 = 4096 + 1024 = 5120. From here the values step mostly by two, up to 0x142F = 5167.
	 */
	public static final short code5120 = 0x1400;
	public static final short code5122 = 0x1402;
	public static final short code5124 = 0x1404;
	public static final short code5126 = 0x1406;
	public static final short code5128 = 0x1408;
	public static final short code5130 = 0x140A;
	public static final short code5132 = 0x140C;
	public static final short code5134 = 0x140E;
	public static final short code5136 = 0x1410;
	public static final short code5138 = 0x1412;
	public static final short code5140 = 0x1414;
	public static final short code5142 = 0x1416;
	public static final short code5144 = 0x1418;
	public static final short code5146 = 0x141A;
	public static final short code5148 = 0x141C;
	/**
	 * 0x141D = 5149 is odd and sits between 0x141C and 0x141E, so this group is not a strict
	 * even-only sequence.
	 */
	public static final short code5149 = 0x141D;
	public static final short code5150 = 0x141E;
	public static final short code5152 = 0x1420;
	public static final short code5154 = 0x1422;
	public static final short code5156 = 0x1424;
	public static final short code5158 = 0x1426;
	public static final short code5160 = 0x1428;
	public static final short code5162 = 0x142A;
	public static final short code5164 = 0x142C;
	public static final short code5166 = 0x142E;
	public static final short code5167 = 0x142F;
	
	/**
	 * 0x1003 = 4099 heads a group that mixes 0x18xx, 0x11xx, 0x19xx, 0x15xx, 0x16xx and 0x17xx
	 * values, so its grouping is not by range.
	 */
	public static final short code4099 = 0x1003;
	public static final short code6152 = 0x1808;
	public static final short code6154 = 0x180A;
	/**
	 * 0x1122 = 4386 belongs numerically to the 0x11xx range of the first group, although it is
	 * placed here between 0x180A and 0x180D.
	 */
	public static final short code4386 = 0x1122;
	public static final short code4388 = 0x1124;
	public static final short code4390 = 0x1126;
	public static final short code6157 = 0x180D;
	public static final short code6400 = 0x1900;
	public static final short code6402 = 0x1902;
	public static final short code6404 = 0x1904;
	public static final short code6406 = 0x1906;
	public static final short code6408 = 0x1908;
	public static final short code6410 = 0x190A;
	public static final short code6412 = 0x190C;
	public static final short code6414 = 0x190E;
	public static final short code6416 = 0x1910;
	public static final short code6418 = 0x1912;
	public static final short code6420 = 0x1914;
	public static final short code6422 = 0x1916;
	public static final short code6424 = 0x1918;
	/**
	 * 0x1018 = 4120 is placed between 0x1918 and 0x1920. Its value is 4096 + 24.
	 */
	public static final short code4120 = 0x1018;
	public static final short code6432 = 0x1920;
	public static final short code6434 = 0x1922;
	public static final short code6436 = 0x1924;
	public static final short code6438 = 0x1926;
	public static final short code6440 = 0x1928;
	public static final short code6448 = 0x1930;
	/**
	 * 0x1522 = 5410 and the following 0x15xx values extend the 0x1500 run declared in the 0x14xx
	 * group.
	 */
	public static final short code5410 = 0x1522;
	public static final short code5412 = 0x1524;
	public static final short code5414 = 0x1526;
	public static final short code5416 = 0x1528;
	public static final short code5419 = 0x152B;
	public static final short code5421 = 0x152D;
	public static final short code5440 = 0x1540;
	public static final short code5442 = 0x1542;
	public static final short code5444 = 0x1544;
	public static final short code5456 = 0x1550;
	public static final short code5458 = 0x1552;
	public static final short code5472 = 0x1560;
	public static final short code5474 = 0x1562;
	public static final short code5488 = 0x1570;
	public static final short code5490 = 0x1572;
	public static final short code5492 = 0x1574;
	public static final short code5494 = 0x1576;
	/**
	 * 0x1600 = 4096 + 6*256 = 5632. This is the only 0x16xx value here.
	 */
	public static final short code5632 = 0x1600;
	public static final short code5888 = 0x1700;
	public static final short code5890 = 0x1702;
	public static final short code5892 = 0x1704;
	public static final short code5894 = 0x1706;
	
	/**
	 * 0x1800 = 4096 + 8*256 = 6144 through 0x1806 = 6150 sit below 0x1808, which is declared
	 * earlier in the group above.
	 */
	public static final short code6144 = 0x1800;
	public static final short code6146 = 0x1802;
	public static final short code6148 = 0x1804;
	public static final short code6150 = 0x1806;
	
	public static final short code4100 = 0x1004;
	
	/**
	 * 0x6209 = 6*4096 + 2*256 + 9 = 24576 + 512 + 9 = 25097. It stands alone ahead of the 0x62xx
	 * group that follows.
	 */
	public static final short code25097 = 0x6209;
	
	/**
	 * 0x6200 = 24576 + 512 = 25088. The values in this group are not in order, for example 0x6205
	 * comes after 0x6208.
	 */
	public static final short code25088 = 0x6200;
	public static final short code25090 = 0x6202;
	public static final short code25092 = 0x6204;
	public static final short code25094 = 0x6206;
	public static final short code25095 = 0x6207;
	public static final short code25096 = 0x6208;
	public static final short code25093 = 0x6205;
	public static final short code25120 = 0x6220;
	public static final short code25121 = 0x6221;
	public static final short code25122 = 0x6222;
	public static final short code25123 = 0x6223;
	public static final short code25124 = 0x6224;
	public static final short code25136 = 0x6230;
	public static final short code25138 = 0x6232;
	public static final short code25140 = 0x6234;
	public static final short code25141 = 0x6235;
	public static final short code25143 = 0x6237;
	public static final short code25168 = 0x6250;
	public static final short code25170 = 0x6252;
	/**
	 * 0x6272 = 25202 is declared between 0x6252 and 0x6260.
	 */
	public static final short code25202 = 0x6272;
	public static final short code25184 = 0x6260;
	public static final short code25186 = 0x6262;
	public static final short code25188 = 0x6264;
	public static final short code25190 = 0x6266;
	public static final short code25192 = 0x6268;
	
	public static final short code6450 = 0x1932;
	public static final short code6452 = 0x1934;
	public static final short code6454 = 0x1936;
	public static final short code6456 = 0x1938;
	/**
	 * Lowercase hex digits denote the same value as uppercase, so 0x193a = 0x1900 + 58 = 6400 + 58
	 * = 6458.
	 */
	public static final short code6458 = 0x193a;
	public static final short code6459 = 0x193b;
	public static final short code6460 = 0x193c;
	public static final short code6461 = 0x193d;
	public static final short code6462 = 0x193e;
	
	/**
	 * 0x6000 = 6*4096 = 24576, the lowest 0x6xxx value here. It rises by one up to 0x6005 = 24581.
	 */
	public static final short code24576 = 0x6000;
	public static final short code24577 = 0x6001;
	public static final short code24578 = 0x6002;
	public static final short code24579 = 0x6003;
	public static final short code24580 = 0x6004;
	public static final short code24581 = 0x6005;
	
	/**
	 * 0x6006 = 24582 has no constant; the sequence resumes at 0x6007 = 24583.
	 */
	public static final short code24583 = 0x6007;
	public static final short code24584 = 0x6008;
	public static final short code24585 = 0x6009;
	public static final short code24586 = 0x600a;
	public static final short code24587 = 0x600b;
	public static final short code24588 = 0x600c;
	public static final short code24592 = 0x6010;
	public static final short code24594 = 0x6012;
	public static final short code24596 = 0x6014;
	public static final short code24598 = 0x6016;
	public static final short code24600 = 0x6018;
	
	/**
	 * 0x1005 = 4097 + 4 = 4101.
	 */
	public static final short code4101 = 0x1005;
	
	/**
	 * -0x7eff is the int constant -32511. It compiles into a short because it lies within -32768
	 * to 32767. As a 16-bit two's-complement pattern it is 65536 - 32511 = 33025 = 0x8101.
	 */
	public static final short codeNeg32511 = -0x7eff;
	
	public static final short codeNeg32510 = -0x7efe;
	
	public static final short codeNeg32509 = -0x7efd;
	
	public static final short codeNeg32508 = -0x7efc;
	
	/**
	 * -0x7ef0 = -32496. Its 16-bit pattern is 65536 - 32496 = 33040 = 0x8110.
	 */
	public static final short codeNeg32496 = -0x7ef0;
	
	public static final short codeNeg32494 = -0x7eee;
	
	public static final short codeNeg32493 = -0x7eed;
	
	public static final short codeNeg32492 = -0x7eec;
	
	public static final short codeNeg32490 = -0x7eea;
	
	public static final short codeNeg32488 = -0x7ee8;
	
	public static final short codeNeg32486 = -0x7ee6;
	
	public static final short codeNeg32483 = -0x7ee3;
	
	public static final short codeNeg32481 = -0x7ee1;
	
	public static final short codeNeg32480 = -0x7ee0;
	
	public static final short codeNeg32478 = -0x7ede;
	
	public static final short codeNeg32476 = -0x7edc;
	
	public static final short codeNeg32474 = -0x7eda;
	
	public static final short codeNeg32464 = -0x7ed0;
	
	public static final short codeNeg32462 = -0x7ece;
	
	public static final short codeNeg32460 = -0x7ecc;
	
	public static final short codeNeg32458 = -0x7eca;
	
	public static final short codeNeg32448 = -0x7ec0;
	
	public static final short codeNeg32446 = -0x7ebe;
	
	public static final short codeNeg32444 = -0x7ebc;
	
	public static final short codeNeg32442 = -0x7eba;
	
	/**
	 * -0x7eb5 = -(7*4096 + 14*256 + 181) = -32437, as the name states.
	 */
	public static final short codeNeg32437 = -0x7eb5;
	
	/**
	 * The value is 0x626A, which is 25194 in decimal. Match on the value, not on the digits in the
	 * name.
	 */
	public static final short code25194 = 0x626a;
	
	/**
	 * The value is 0x626C, which is 25196 in decimal.
	 */
	public static final short code25196 = 0x626c;
	
	/**
	 * The value is 0x626E, which is 25198 in decimal.
	 */
	public static final short code25198 = 0x626e;
	
	/**
	 * The value is 0x6270, which is 25200 in decimal.
	 */
	public static final short code25200 = 0x6270;
	
	/**
	 * -0x8000 = -32768 = Short.MIN_VALUE, the smallest short. Its 16-bit pattern is 0x8000. A
	 * positive literal 0x8000 = 32768 would not fit in a short without a cast, which is why the
	 * negated form is used.
	 */
	public static final short codeNeg32768 = -0x8000;
	/**
	 * -0x7fff = -32767, 16-bit pattern 0x8001. Each next constant in this run is one larger, until
	 * the gaps from -32760 onward.
	 */
	public static final short codeNeg32767 = -0x7fff;
	public static final short codeNeg32766 = -0x7ffe;
	public static final short codeNeg32765 = -0x7ffd;
	public static final short codeNeg32764 = -0x7ffc;
	public static final short codeNeg32763 = -0x7ffb;
	public static final short codeNeg32762 = -0x7ffa;
	public static final short codeNeg32761 = -0x7ff9;
	public static final short codeNeg32760 = -0x7ff8;
	public static final short codeNeg32758 = -0x7ff6;
	public static final short codeNeg32757 = -0x7ff5;
	public static final short codeNeg32755 = -0x7ff3;
	public static final short codeNeg32752 = -0x7ff0;
	
	/**
	 * -0x7fee = -32750, pattern 0x8012. This run continues the -0x7fxx values from the group
	 * above.
	 */
	public static final short codeNeg32750 = -0x7fee;
	public static final short codeNeg32748 = -0x7fec;
	public static final short codeNeg32746 = -0x7fea;
	public static final short codeNeg32736 = -0x7fe0;
	public static final short codeNeg32734 = -0x7fde;
	public static final short codeNeg32733 = -0x7fdd;
	public static final short codeNeg32732 = -0x7fdc;
	
	public static final short codeNeg32731 = -0x7fdb;
	/**
	 * -0x7f00 = -32512, 16-bit pattern 65536 - 32512 = 33024 = 0x8100.
	 */
	public static final short codeNeg32512 = -0x7f00;
	
	/**
	 * 0x1006 = 4102, alone between two negative groups.
	 */
	public static final short code4102 = 0x1006;
	
	/**
	 * -0x7df1 = -32241. Its 16-bit pattern is 65536 - 32241 = 33295 = 0x820F.
	 */
	public static final short codeNeg32241 = -0x7df1;
	public static final short codeNeg32240 = -0x7df0;
	public static final short codeNeg32238 = -0x7dee;
	public static final short codeNeg32237 = -0x7ded;
	public static final short codeNeg32236 = -0x7dec;
	public static final short codeNeg32235 = -0x7deb;
	public static final short codeNeg32234 = -0x7dea;
	public static final short codeNeg32232 = -0x7de8;
	public static final short codeNeg32229 = -0x7de5;
	public static final short codeNeg32227 = -0x7de3;
	public static final short codeNeg32225 = -0x7de1;
	public static final short codeNeg32224 = -0x7de0;
	public static final short codeNeg32222 = -0x7dde;
	public static final short codeNeg32221 = -0x7ddd;
	public static final short codeNeg32220 = -0x7ddc;
	/**
	 * -0x7db4 = -32180 is much further from zero-offset than its neighbours, which run from -32241
	 * to -32220.
	 */
	public static final short codeNeg32180 = -0x7db4;
	
	/**
	 * -0x7ddb = -32219 continues directly from -32220 on the line before the blank, so these two
	 * groups join numerically.
	 */
	public static final short codeNeg32219 = -0x7ddb;
	public static final short codeNeg32218 = -0x7dda;
	public static final short codeNeg32216 = -0x7dd8;
	public static final short codeNeg32215 = -0x7dd7;
	public static final short codeNeg32214 = -0x7dd6;
	public static final short codeNeg32213 = -0x7dd5;
	public static final short codeNeg32212 = -0x7dd4;
	public static final short codeNeg32211 = -0x7dd3;
	public static final short codeNeg32209 = -0x7dd1;
	public static final short codeNeg32208 = -0x7dd0;
	
	/**
	 * -0x7eb3 = -32435 comes before -0x7eb8 = -32440, so values here are not sorted.
	 */
	public static final short codeNeg32435 = -0x7eb3;
	public static final short codeNeg32440 = -0x7eb8;
	public static final short codeNeg32432 = -0x7eb0;
	public static final short codeNeg32430 = -0x7eae;
	public static final short codeNeg32416 = -0x7ea0;
	public static final short codeNeg32400 = -0x7e90;
	public static final short codeNeg32398 = -0x7e8e;
	public static final short codeNeg32396 = -0x7e8c;
	
	public static final short codeNeg32394 = -0x7e8a;
	public static final short codeNeg32384 = -0x7e80;
	public static final short codeNeg32382 = -0x7e7e;
	public static final short codeNeg32380 = -0x7e7c;
	public static final short codeNeg32378 = -0x7e7a;
	public static final short codeNeg32376 = -0x7e78;
	public static final short codeNeg32374 = -0x7e76;
	public static final short codeNeg32373 = -0x7e75;
	public static final short codeNeg32368 = -0x7e70;
	public static final short codeNeg32366 = -0x7e6e;
	/**
	 * -0x7e00 = -32256, 16-bit pattern 0x8200. The run continues down to -0x7df3 = -32243, next to
	 * -32241 in the group above.
	 */
	public static final short codeNeg32256 = -0x7e00;
	public static final short codeNeg32255 = -0x7dff;
	public static final short codeNeg32254 = -0x7dfe;
	public static final short codeNeg32252 = -0x7dfc;
	public static final short codeNeg32250 = -0x7dfa;
	public static final short codeNeg32248 = -0x7df8;
	public static final short codeNeg32245 = -0x7df5;
	public static final short codeNeg32243 = -0x7df3;
	
	/**
	 * 0x1007 = 4103.
	 */
	public static final short code4103 = 0x1007;
	
	/**
	 * -0x7d88 = -32136. Its 16-bit pattern is 65536 - 32136 = 33400 = 0x8278. The next line,
	 * -32139, is lower than this one.
	 */
	public static final short codeNeg32136 = -0x7d88;
	public static final short codeNeg32139 = -0x7d8b;
	public static final short codeNeg32128 = -0x7d80;
	
	/**
	 * -0x7d00 = -32000. Its 16-bit pattern is 65536 - 32000 = 33536 = 0x8300.
	 */
	public static final short codeNeg32000 = -0x7d00;
	public static final short codeNeg31998 = -0x7cfe;
	public static final short codeNeg31996 = -0x7cfc;
	public static final short codeNeg31995 = -0x7cfb;
	public static final short codeNeg31994 = -0x7cfa;
	public static final short codeNeg31992 = -0x7cf8;
	public static final short codeNeg31989 = -0x7cf5;
	public static final short codeNeg31987 = -0x7cf3;
	public static final short codeNeg31985 = -0x7cf1;
	public static final short codeNeg31984 = -0x7cf0;
	public static final short codeNeg31982 = -0x7cee;
	public static final short codeNeg31980 = -0x7cec;
	public static final short codeNeg31978 = -0x7cea;
	public static final short codeNeg31976 = -0x7ce8;
	public static final short codeNeg31973 = -0x7ce5;
	public static final short codeNeg31972 = -0x7ce4;
	/**
	 * -0x7cca = -31946 is declared before -0x7ccb = -31947, so even adjacent values appear out of
	 * order.
	 */
	public static final short codeNeg31946 = -0x7cca;
	public static final short codeNeg31947 = -0x7ccb;
	public static final short codeNeg31968 = -0x7ce0;
	public static final short codeNeg31966 = -0x7cde;
	public static final short codeNeg31964 = -0x7cdc;
	public static final short codeNeg31962 = -0x7cda;
	public static final short codeNeg31957 = -0x7cd5;
	
	/**
	 * -0x7dcf = -32207 continues numerically from -32208 at the end of the earlier -0x7ddx group.
	 */
	public static final short codeNeg32207 = -0x7dcf;
	public static final short codeNeg32206 = -0x7dce;
	public static final short codeNeg32205 = -0x7dcd;
	public static final short codeNeg32204 = -0x7dcc;
	public static final short codeNeg32202 = -0x7dca;
	public static final short codeNeg32200 = -0x7dc8;
	public static final short codeNeg32197 = -0x7dc5;
	public static final short codeNeg32195 = -0x7dc3;
	public static final short codeNeg32193 = -0x7dc1;
	public static final short codeNeg32192 = -0x7dc0;
	public static final short codeNeg32190 = -0x7dbe;
	public static final short codeNeg32188 = -0x7dbc;
	public static final short codeNeg32187 = -0x7dbb;
	public static final short codeNeg32186 = -0x7dba;
	public static final short codeNeg32184 = -0x7db8;
	public static final short codeNeg32182 = -0x7db6;
	public static final short codeNeg32181 = -0x7db5;
	public static final short codeNeg32176 = -0x7db0;
	public static final short codeNeg32174 = -0x7dae;
	public static final short codeNeg32172 = -0x7dac;
	public static final short codeNeg32160 = -0x7da0;
	public static final short codeNeg32158 = -0x7d9e;
	
	/**
	 * -0x7d90 = -32144 to -0x7d8c = -32140 lie just below -32139 and -32136 declared in the
	 * previous group.
	 */
	public static final short codeNeg32144 = -0x7d90;
	public static final short codeNeg32142 = -0x7d8e;
	public static final short codeNeg32140 = -0x7d8c;
	
	public static final short codeNeg32138 = -0x7d8a;
	/**
	 * 0x1008 = 4104 is declared mid-group, between negative values.
	 */
	public static final short code4104 = 0x1008;
	/**
	 * -0x7bde = -31710. Its 16-bit pattern is 65536 - 31710 = 33826 = 0x8422.
	 */
	public static final short codeNeg31710 = -0x7bde;
	public static final short codeNeg31708 = -0x7bdc;
	public static final short codeNeg31706 = -0x7bda;
	public static final short codeNeg31704 = -0x7bd8;
	public static final short codeNeg31702 = -0x7bd6;
	public static final short codeNeg31700 = -0x7bd4;
	public static final short codeNeg31698 = -0x7bd2;
	public static final short codeNeg31697 = -0x7bd1;
	/**
	 * -0x7bd3 = -31699 comes after -31697 though it is numerically lower.
	 */
	public static final short codeNeg31699 = -0x7bd3;
	public static final short codeNeg31696 = -0x7bd0;
	public static final short codeNeg31694 = -0x7bce;
	public static final short codeNeg31692 = -0x7bcc;
	public static final short codeNeg31690 = -0x7bca;
	public static final short codeNeg31688 = -0x7bc8;
	public static final short codeNeg31686 = -0x7bc6;
	public static final short codeNeg31684 = -0x7bc4;
	public static final short codeNeg31682 = -0x7bc2;
	public static final short codeNeg31681 = -0x7bc1;
	public static final short codeNeg31680 = -0x7bc0;
	public static final short codeNeg31678 = -0x7bbe;
	public static final short codeNeg31676 = -0x7bbc;
	public static final short codeNeg31674 = -0x7bba;
	public static final short codeNeg31672 = -0x7bb8;
	public static final short codeNeg31669 = -0x7bb5;
	public static final short codeNeg31667 = -0x7bb3;
	public static final short codeNeg31665 = -0x7bb1;
	/**
	 * -0x7cd3 = -31955 resumes the -0x7cxx range that was last seen near -31957.
	 */
	public static final short codeNeg31955 = -0x7cd3;
	public static final short codeNeg31952 = -0x7cd0;
	public static final short codeNeg31950 = -0x7cce;
	public static final short codeNeg31948 = -0x7ccc;
	public static final short codeNeg31936 = -0x7cc0;
	public static final short codeNeg31934 = -0x7cbe;
	public static final short codeNeg31932 = -0x7cbc;
	public static final short codeNeg31930 = -0x7cba;
	/**
	 * -0x7c00 = -31744. Its 16-bit pattern is 65536 - 31744 = 33792 = 0x8400.
	 */
	public static final short codeNeg31744 = -0x7c00;
	public static final short codeNeg31742 = -0x7bfe;
	public static final short codeNeg31740 = -0x7bfc;
	public static final short codeNeg31738 = -0x7bfa;
	public static final short codeNeg31736 = -0x7bf8;
	public static final short codeNeg31734 = -0x7bf6;
	public static final short codeNeg31732 = -0x7bf4;
	public static final short codeNeg31730 = -0x7bf2;
	public static final short codeNeg31728 = -0x7bf0;
	public static final short codeNeg31726 = -0x7bee;
	public static final short codeNeg31724 = -0x7bec;
	public static final short codeNeg31722 = -0x7bea;
	public static final short codeNeg31720 = -0x7be8;
	public static final short codeNeg31718 = -0x7be6;
	public static final short codeNeg31716 = -0x7be4;
	public static final short codeNeg31715 = -0x7be3;
	public static final short codeNeg31714 = -0x7be2;
	public static final short codeNeg31712 = -0x7be0;
	/**
	 * 0x100a = 4106. No 0x1009 = 4105 is declared.
	 */
	public static final short code4106 = 0x100a;
	/**
	 * -0x7900 = -30976. Its 16-bit pattern is 65536 - 30976 = 34560 = 0x8700.
	 */
	public static final short codeNeg30976 = -0x7900;
	public static final short codeNeg30974 = -0x78fe;
	public static final short codeNeg30972 = -0x78fc;
	public static final short codeNeg30970 = -0x78fa;
	/**
	 * -0x7800 = -30720, 16-bit pattern 0x8800.
	 */
	public static final short codeNeg30720 = -0x7800;
	public static final short codeNeg30718 = -0x77fe;
	public static final short codeNeg30716 = -0x77fc;
	public static final short codeNeg30714 = -0x77fa;
	public static final short codeNeg30712 = -0x77f8;
	public static final short codeNeg30710 = -0x77f6;
	public static final short codeNeg30707 = -0x77f3;
	/**
	 * -0x7700 = -30464, 16-bit pattern 0x8900. This run steps by two down to -0x76e8 = -30440.
	 */
	public static final short codeNeg30464 = -0x7700;
	public static final short codeNeg30462 = -0x76fe;
	public static final short codeNeg30460 = -0x76fc;
	public static final short codeNeg30458 = -0x76fa;
	public static final short codeNeg30456 = -0x76f8;
	public static final short codeNeg30454 = -0x76f6;
	public static final short codeNeg30452 = -0x76f4;
	public static final short codeNeg30450 = -0x76f2;
	public static final short codeNeg30448 = -0x76f0;
	public static final short codeNeg30446 = -0x76ee;
	public static final short codeNeg30444 = -0x76ec;
	public static final short codeNeg30442 = -0x76ea;
	public static final short codeNeg30440 = -0x76e8;
	/**
	 * -0x7fe8 = -32744 belongs numerically to the -0x7fxx run near the top of the negative values,
	 * not to its neighbours here.
	 */
	public static final short codeNeg32744 = -0x7fe8;
	public static final short codeNeg30432 = -0x76e0;
	/**
	 * -0x7bb0 = -31664 continues the -0x7bxx run that ended at -31665 a few lines up.
	 */
	public static final short codeNeg31664 = -0x7bb0;
	public static final short codeNeg31662 = -0x7bae;
	public static final short codeNeg31660 = -0x7bac;
	/**
	 * -0x7b00 = -31488, 16-bit pattern 0x8500.
	 */
	public static final short codeNeg31488 = -0x7b00;
	public static final short codeNeg31486 = -0x7afe;
	public static final short codeNeg31472 = -0x7af0;
	public static final short codeNeg31470 = -0x7aee;
	public static final short codeNeg31456 = -0x7ae0;
	public static final short codeNeg31454 = -0x7ade;
	public static final short codeNeg31452 = -0x7adc;
	public static final short codeNeg31450 = -0x7ada;
	public static final short codeNeg31448 = -0x7ad8;
	public static final short codeNeg31445 = -0x7ad5;
	public static final short codeNeg31443 = -0x7ad3;
	public static final short codeNeg31424 = -0x7ac0;
	public static final short codeNeg31422 = -0x7abe;
	public static final short codeNeg31420 = -0x7abc;
	public static final short codeNeg31408 = -0x7ab0;
	public static final short codeNeg31406 = -0x7aae;
	public static final short codeNeg31392 = -0x7aa0;
	public static final short codeNeg31390 = -0x7a9e;
	public static final short codeNeg31376 = -0x7a90;
	public static final short codeNeg31374 = -0x7a8e;
	public static final short codeNeg31372 = -0x7a8c;
	public static final short codeNeg31370 = -0x7a8a;
	/**
	 * -0x7a00 = -31232. Its 16-bit pattern is 65536 - 31232 = 34304 = 0x8600.
	 */
	public static final short codeNeg31232 = -0x7a00;
	/**
	 * 0x100b = 4107.
	 */
	public static final short code4107 = 0x100b;
	/**
	 * -0x1ff0 = -8176. Its 16-bit pattern is 65536 - 8176 = 57360 = 0xE010.
	 */
	public static final short codeNeg8176 = -0x1ff0;
	public static final short codeNeg8174 = -0x1fee;
	public static final short codeNeg8172 = -0x1fec;
	public static final short codeNeg8170 = -0x1fea;
	public static final short codeNeg8168 = -0x1fe8;
	public static final short codeNeg7672 = -0x1df8;
	/**
	 * -0x1e00 = -8192 + 512 = -7680. Its 16-bit pattern is 0xE200.
	 */
	public static final short codeNeg7680 = -0x1e00;
	public static final short codeNeg7676 = -0x1dfc;
	public static final short codeNeg7678 = -0x1dfe;
	public static final short codeNeg7674 = -0x1dfa;
	/**
	 * Has the same value as codeNeg7672, -0x1df8 = -7672. Code comparing values cannot tell the
	 * two apart, and both cannot be case labels in one switch, since duplicate case constants do
	 * not compile.
	 */
	public static final short codeNeg7672b = -0x1df8;
	public static final short codeNeg7675 = -0x1dfb;
	public static final short codeNeg7648 = -0x1de0;
	public static final short codeNeg7647 = -0x1ddf;
	public static final short codeNeg7646 = -0x1dde;
	public static final short codeNeg7645 = -0x1ddd;
	public static final short codeNeg7644 = -0x1ddc;
	public static final short codeNeg7632 = -0x1dd0;
	public static final short codeNeg7630 = -0x1dce;
	public static final short codeNeg7626 = -0x1dca;
	public static final short codeNeg7600 = -0x1db0;
	/**
	 * -0x1d8e = -7566 sits above -0x1da0 = -7584, which is declared after it.
	 */
	public static final short codeNeg7566 = -0x1d8e;
	public static final short codeNeg7584 = -0x1da0;
	public static final short codeNeg7582 = -0x1d9e;
	public static final short codeNeg7580 = -0x1d9c;
	public static final short codeNeg7578 = -0x1d9a;
	/**
	 * -0x76de = -30430 continues the -0x76xx run that ended at -0x76e0 = -30432 further up.
	 */
	public static final short codeNeg30430 = -0x76de;
	public static final short codeNeg30428 = -0x76dc;
	public static final short codeNeg30426 = -0x76da;
	public static final short codeNeg30424 = -0x76d8;
	public static final short codeNeg30416 = -0x76d0;
	public static final short codeNeg30414 = -0x76ce;
	public static final short codeNeg30412 = -0x76cc;
	public static final short codeNeg30410 = -0x76ca;
	public static final short codeNeg30408 = -0x76c8;
	public static final short codeNeg30406 = -0x76c6;
	public static final short codeNeg30405 = -0x76c5;
	public static final short codeNeg30404 = -0x76c4;
	public static final short codeNeg30403 = -0x76c3;
	public static final short codeNeg30402 = -0x76c2;
	/**
	 * -0x2000 = -8192, 16-bit pattern 0xE000. There is no -0x1ffa = -8186 in this run.
	 */
	public static final short codeNeg8192 = -0x2000;
	public static final short codeNeg8191 = -0x1fff;
	public static final short codeNeg8190 = -0x1ffe;
	public static final short codeNeg8189 = -0x1ffd;
	public static final short codeNeg8188 = -0x1ffc;
	public static final short codeNeg8187 = -0x1ffb;
	public static final short codeNeg8185 = -0x1ff9;
	public static final short codeNeg8184 = -0x1ff8;
	public static final short codeNeg8183 = -0x1ff7;
	public static final short codeNeg8182 = -0x1ff6;
	public static final short codeNeg8181 = -0x1ff5;
	public static final short codeNeg8180 = -0x1ff4;
	/**
	 * 0x100d = 4109. No 0x100c = 4108 is declared.
	 */
	public static final short code4109 = 0x100d;
	/**
	 * 0x3941 = 3*4096 + 9*256 + 65 = 14657. The neighbouring 0x3940 = 14656 is declared last in
	 * this group.
	 */
	public static final short code14657 = 0x3941;
	/**
	 * -0x5ef0 = -24304. Its 16-bit pattern is 65536 - 24304 = 41232 = 0xA110.
	 */
	public static final short codeNeg24304 = -0x5ef0;
	public static final short codeNeg24279 = -0x5ed7;
	public static final short codeNeg24272 = -0x5ed0;
	public static final short codeNeg24271 = -0x5ecf;
	public static final short codeNeg24270 = -0x5ece;
	public static final short codeNeg24252 = -0x5ebc;
	public static final short codeNeg24245 = -0x5eb5;
	public static final short codeNeg24224 = -0x5ea0;
	public static final short codeNeg24222 = -0x5e9e;
	public static final short codeNeg24192 = -0x5e80;
	public static final short codeNeg24191 = -0x5e7f;
	public static final short codeNeg24190 = -0x5e7e;
	public static final short codeNeg24189 = -0x5e7d;
	public static final short codeNeg24188 = -0x5e7c;
	public static final short codeNeg24187 = -0x5e7b;
	public static final short codeNeg24186 = -0x5e7a;
	public static final short codeNeg24185 = -0x5e79;
	public static final short codeNeg23982 = -0x5dae;
	public static final short codeNeg23951 = -0x5d8f;
	public static final short codeNeg23949 = -0x5d8d;
	/**
	 * -0x56c0 = -22208. Its 16-bit pattern is 65536 - 22208 = 43328 = 0xA940.
	 */
	public static final short codeNeg22208 = -0x56c0;
	public static final short codeNeg22207 = -0x56bf;
	/**
	 * -0x1d98 = -7576 continues the -0x1d9x run that ended at -7578 above.
	 */
	public static final short codeNeg7576 = -0x1d98;
	public static final short codeNeg7574 = -0x1d96;
	public static final short codeNeg7572 = -0x1d94;
	public static final short codeNeg7570 = -0x1d92;
	public static final short codeNeg7568 = -0x1d90;
	/**
	 * 0x3110 = 3*4096 + 256 + 16 = 12560.
	 */
	public static final short code12560 = 0x3110;
	public static final short code12585 = 0x3129;
	public static final short code12592 = 0x3130;
	public static final short code12593 = 0x3131;
	public static final short code12594 = 0x3132;
	public static final short code12612 = 0x3144;
	public static final short code12619 = 0x314B;
	public static final short code12640 = 0x3160;
	public static final short code12642 = 0x3162;
	/**
	 * 0x3180 = 12672 starts a run that rises by one up to 0x3187 = 12679.
	 */
	public static final short code12672 = 0x3180;
	public static final short code12673 = 0x3181;
	public static final short code12674 = 0x3182;
	public static final short code12675 = 0x3183;
	public static final short code12676 = 0x3184;
	public static final short code12677 = 0x3185;
	public static final short code12678 = 0x3186;
	public static final short code12679 = 0x3187;
	public static final short code12882 = 0x3252;
	public static final short code12913 = 0x3271;
	public static final short code12915 = 0x3273;
	public static final short code14656 = 0x3940;
	
	/**
	 * 0x1010 = 4096 + 16 = 4112.
	 */
	public static final short code4112 = 0x1010;
	public static final short code4114 = 0x1012;
	public static final short code4116 = 0x1014;
	public static final short code4118 = 0x1016;
	
	/**
	 * 0x1020 = 4096 + 32 = 4128.
	 */
	public static final short code4128 = 0x1020;
	public static final short code4130 = 0x1022;
	public static final short code4131 = 0x1023;
	public static final short code4132 = 0x1024;
	public static final short code4133 = 0x1025;
	
	/**
	 * 0x1100 = 4096 + 256 = 4352. This run rises by one to 0x1104, just below the 0x1110 that
	 * opens the class.
	 */
	public static final short code4352 = 0x1100;
	public static final short code4353 = 0x1101;
	public static final short code4354 = 0x1102;
	public static final short code4355 = 0x1103;
	public static final short code4356 = 0x1104;
	
	/**
	 * Returns the buffer contents as the string s, then b, then the low byte of i. The buffer is
	 * opened and closed within this one call.
	 */
	public static byte[] packStringByteInt(String s, byte b, int i)
	{
		// begin must come before any put on "data", and finish and end follow in that order below.
		Renderer.DataReader.begin("data");
		Renderer.DataReader.put("data", s);
		Renderer.DataReader.putByte("data", b);
		// The cast keeps only the low 8 bits of i. For example, 300 becomes 300 - 256 = 44, 255
		// becomes -1 as a byte, and -1 stays -1. Callers passing values outside -128 to 255 lose
		// the high bits.
		Renderer.DataReader.putByte("data", (byte)i);
		// finish is called before end, so the array is taken while the buffer is still open and is
		// what the method returns.
		byte[] data = Renderer.DataReader.finish("data");
		Renderer.DataReader.end("data");
		return data;
	}
	
	//the channel code is written after the two strings
	public static byte[] packStringPair(String s1, String s2)
	{
		// Uses the same "data" buffer name as the other two helpers, with the same begin, put,
		// finish, end order.
		Renderer.DataReader.begin("data");
		Renderer.DataReader.put("data", s1);
		Renderer.DataReader.put("data", s2);
		// The channel code is written with the same string put as s1 and s2, so it is framed the
		// same way.
		Renderer.DataReader.put("data", ServerSession.getChannelId());
		// The array now holds three fields in call order: s1, s2, then the channel id read at the
		// moment of the call.
		byte[] data = Renderer.DataReader.finish("data");
		Renderer.DataReader.end("data");
		return data;
	}
	
	/**
	 * Writes exactly s1, s2 and s3 in that order. Unlike packStringPair, this adds no channel
	 * code. A message that needs the code must use packStringPair or add the code itself.
	 */
	public static byte[] packStringTriple(String s1, String s2, String s3)
	{
		// Same sequence as packStringPair minus the ServerSession read, so the output depends only
		// on the three arguments.
		Renderer.DataReader.begin("data");
		Renderer.DataReader.put("data", s1);
		Renderer.DataReader.put("data", s2);
		Renderer.DataReader.put("data", s3);
		// The array holds s1, s2 and s3 in call order. It is taken before end, as in the other
		// helpers.
		byte[] data = Renderer.DataReader.finish("data");
		Renderer.DataReader.end("data");
		return data;
	}
}
