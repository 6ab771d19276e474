/*
 * Converts text into one lowercase romanized string by looking up each character in a static map
 * from character code to pinyin spelling. initDictionary has to run first: it fills the shared map
 * once from several table classes. Until it runs, toPinyin finds no entries and returns the input
 * with spaces removed and lowercased. toPinyin walks the text one UTF-16 unit at a time, appending
 * either the mapped spelling or the unchanged character, and joins the pieces with no separator.
 * Two public arrays list tone-numbered syllables and single digits and letters for other code to
 * use.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.util.Log;

import java.util.HashMap;

/**
 * All state is static, so every caller in the process shares one map. Both methods are static, so
 * the class is used without creating an instance.
 */
public class PinyinConverter {

  // Maps a character code to its pinyin spelling
  private static final HashMap<Integer, String> pinyinMap = new HashMap<>(21000);

  /**
   * Each syllable appears five times with a trailing digit 1 to 5, grouped by syllable, so "ma3"
   * sits between "ma2" and "ma4". After "zuo5" the array ends with the ten digits 1 through 9 then
   * 0 and the 26 lowercase letters a to z. These are the same 36 strings, in the same order, as
   * alphanumericChars.
   */
  public static String[] pinyinSyllables = {
    "a1", "a2", "a3", "a4", "a5", "ai1", "ai2", "ai3", "ai4", "ai5", "an1",
    "an2", "an3", "an4", "an5", "ang1", "ang2", "ang3", "ang4", "ang5", "ao1",
    "ao2", "ao3", "ao4", "ao5", "ba1", "ba2", "ba3", "ba4", "ba5", "bai1",
    "bai2", "bai3", "bai4", "bai5", "ban1", "ban2", "ban3", "ban4", "ban5",
    "bang1", "bang2", "bang3", "bang4", "bang5", "bao1", "bao2", "bao3", "bao4",
    "bao5", "bei1", "bei2", "bei3", "bei4", "bei5", "ben1", "ben2", "ben3",
    "ben4", "ben5", "beng1", "beng2", "beng3", "beng4", "beng5", "bi1", "bi2",
    "bi3", "bi4", "bi5", "bian1", "bian2", "bian3", "bian4", "bian5", "biao1",
    "biao2", "biao3", "biao4", "biao5", "bie1", "bie2", "bie3", "bie4", "bie5",
    "bin1", "bin2", "bin3", "bin4", "bin5", "bing1", "bing2", "bing3", "bing4",
    "bing5", "bo1", "bo2", "bo3", "bo4", "bo5", "bu1", "bu2", "bu3", "bu4",
    "bu5", "ca1", "ca2", "ca3", "ca4", "ca5", "cai1", "cai2", "cai3", "cai4",
    "cai5", "can1", "can2", "can3", "can4", "can5", "cang1", "cang2", "cang3",
    "cang4", "cang5", "cao1", "cao2", "cao3", "cao4", "cao5", "ce1", "ce2",
    "ce3", "ce4", "ce5", "cen1", "cen2", "cen3", "cen4", "cen5", "ceng1",
    "ceng2", "ceng3", "ceng4", "ceng5", "cha1", "cha2", "cha3", "cha4", "cha5",
    "chai1", "chai2", "chai3", "chai4", "chai5", "chan1", "chan2", "chan3",
    "chan4", "chan5", "chang1", "chang2", "chang3", "chang4", "chang5", "chao1",
    "chao2", "chao3", "chao4", "chao5", "che1", "che2", "che3", "che4", "che5",
    "chen1", "chen2", "chen3", "chen4", "chen5", "cheng1", "cheng2", "cheng3",
    "cheng4", "cheng5", "chi1", "chi2", "chi3", "chi4", "chi5", "chong1",
    "chong2", "chong3", "chong4", "chong5", "chou1", "chou2", "chou3", "chou4",
    "chou5", "chu1", "chu2", "chu3", "chu4", "chu5", "chua1", "chua2", "chua3",
    "chua4", "chua5", "chuai1", "chuai2", "chuai3", "chuai4", "chuai5",
    "chuan1", "chuan2", "chuan3", "chuan4", "chuan5", "chuang1", "chuang2",
    "chuang3", "chuang4", "chuang5", "chui1", "chui2", "chui3", "chui4",
    "chui5", "chun1", "chun2", "chun3", "chun4", "chun5", "chuo1", "chuo2",
    "chuo3", "chuo4", "chuo5", "ci1", "ci2", "ci3", "ci4", "ci5", "cong1",
    "cong2", "cong3", "cong4", "cong5", "cou1", "cou2", "cou3", "cou4", "cou5",
    "cu1", "cu2", "cu3", "cu4", "cu5", "cuan1", "cuan2", "cuan3", "cuan4",
    "cuan5", "cui1", "cui2", "cui3", "cui4", "cui5", "cun1", "cun2", "cun3",
    "cun4", "cun5", "cuo1", "cuo2", "cuo3", "cuo4", "cuo5", "da1", "da2", "da3",
    "da4", "da5", "dai1", "dai2", "dai3", "dai4", "dai5", "dan1", "dan2",
    "dan3", "dan4", "dan5", "dang1", "dang2", "dang3", "dang4", "dang5",
    "dao1", "dao2", "dao3", "dao4", "dao5", "de1", "de2", "de3", "de4", "de5",
    "den1", "den2", "den3", "den4", "den5", "dei1", "dei2", "dei3", "dei4",
    "dei5", "deng1", "deng2", "deng3", "deng4", "deng5", "di1", "di2", "di3",
    "di4", "di5", "dia1", "dia2", "dia3", "dia4", "dia5", "dian1", "dian2",
    "dian3", "dian4", "dian5", "diao1", "diao2", "diao3", "diao4", "diao5",
    "die1", "die2", "die3", "die4", "die5", "ding1", "ding2", "ding3", "ding4",
    "ding5", "diu1", "diu2", "diu3", "diu4", "diu5", "dong1", "dong2", "dong3",
    "dong4", "dong5", "dou1", "dou2", "dou3", "dou4", "dou5", "du1", "du2",
    "du3", "du4", "du5", "duan1", "duan2", "duan3", "duan4", "duan5", "dui1",
    "dui2", "dui3", "dui4", "dui5", "dun1", "dun2", "dun3", "dun4", "dun5",
    "duo1", "duo2", "duo3", "duo4", "duo5", "e1", "e2", "e3", "e4", "e5", "ei1",
    "ei2", "ei3", "ei4", "ei5", "en1", "en2", "en3", "en4", "en5", "eng1",
    "eng2", "eng3", "eng4", "eng5", "er1", "er2", "er3", "er4", "er5", "fa1",
    "fa2", "fa3", "fa4", "fa5", "fan1", "fan2", "fan3", "fan4", "fan5",
    "fang1", "fang2", "fang3", "fang4", "fang5", "fei1", "fei2", "fei3", "fei4",
    "fei5", "fen1", "fen2", "fen3", "fen4", "fen5", "feng1", "feng2", "feng3",
    "feng4", "feng5", "fo1", "fo2", "fo3", "fo4", "fo5", "fou1", "fou2", "fou3",
    "fou4", "fou5", "fu1", "fu2", "fu3", "fu4", "fu5", "ga1", "ga2", "ga3",
    "ga4", "ga5", "gai1", "gai2", "gai3", "gai4", "gai5", "gan1", "gan2",
    "gan3", "gan4", "gan5", "gang1", "gang2", "gang3", "gang4", "gang5",
    "gao1", "gao2", "gao3", "gao4", "gao5", "ge1", "ge2", "ge3", "ge4", "ge5",
    "gei1", "gei2", "gei3", "gei4", "gei5", "gen1", "gen2", "gen3", "gen4",
    "gen5", "geng1", "geng2", "geng3", "geng4", "geng5", "gong1", "gong2",
    "gong3", "gong4", "gong5", "gou1", "gou2", "gou3", "gou4", "gou5", "gu1",
    "gu2", "gu3", "gu4", "gu5", "gua1", "gua2", "gua3", "gua4", "gua5",
    "guai1", "guai2", "guai3", "guai4", "guai5", "guan1", "guan2", "guan3",
    "guan4", "guan5", "guang1", "guang2", "guang3", "guang4", "guang5", "gui1",
    "gui2", "gui3", "gui4", "gui5", "gun1", "gun2", "gun3", "gun4", "gun5",
    "guo1", "guo2", "guo3", "guo4", "guo5", "ha1", "ha2", "ha3", "ha4", "ha5",
    "hai1", "hai2", "hai3", "hai4", "hai5", "han1", "han2", "han3", "han4",
    "han5", "hang1", "hang2", "hang3", "hang4", "hang5", "hao1", "hao2", "hao3",
    "hao4", "hao5", "he1", "he2", "he3", "he4", "he5", "hei1", "hei2", "hei3",
    "hei4", "hei5", "hen1", "hen2", "hen3", "hen4", "hen5", "heng1", "heng2",
    "heng3", "heng4", "heng5", "hong1", "hong2", "hong3", "hong4", "hong5",
    "hou1", "hou2", "hou3", "hou4", "hou5", "hu1", "hu2", "hu3", "hu4", "hu5",
    "hua1", "hua2", "hua3", "hua4", "hua5", "huai1", "huai2", "huai3", "huai4",
    "huai5", "huan1", "huan2", "huan3", "huan4", "huan5", "huang1", "huang2",
    "huang3", "huang4", "huang5", "hui1", "hui2", "hui3", "hui4", "hui5",
    "hun1", "hun2", "hun3", "hun4", "hun5", "huo1", "huo2", "huo3", "huo4",
    "huo5", "ji1", "ji2", "ji3", "ji4", "ji5", "jia1", "jia2", "jia3", "jia4",
    "jia5", "jian1", "jian2", "jian3", "jian4", "jian5", "jiang1", "jiang2",
    "jiang3", "jiang4", "jiang5", "jiao1", "jiao2", "jiao3", "jiao4", "jiao5",
    "jie1", "jie2", "jie3", "jie4", "jie5", "jin1", "jin2", "jin3", "jin4",
    "jin5", "jing1", "jing2", "jing3", "jing4", "jing5", "jiong1", "jiong2",
    "jiong3", "jiong4", "jiong5", "jiu1", "jiu2", "jiu3", "jiu4", "jiu5",
    "ju1", "ju2", "ju3", "ju4", "ju5", "juan1", "juan2", "juan3", "juan4",
    "juan5", "jue1", "jue2", "jue3", "jue4", "jue5", "jun1", "jun2", "jun3",
    "jun4", "jun5", "ka1", "ka2", "ka3", "ka4", "ka5", "kai1", "kai2", "kai3",
    "kai4", "kai5", "kan1", "kan2", "kan3", "kan4", "kan5", "kang1", "kang2",
    "kang3", "kang4", "kang5", "kao1", "kao2", "kao3", "kao4", "kao5", "ke1",
    "ke2", "ke3", "ke4", "ke5", "ken1", "ken2", "ken3", "ken4", "ken5",
    "keng1", "keng2", "keng3", "keng4", "keng5", "kong1", "kong2", "kong3",
    "kong4", "kong5", "kou1", "kou2", "kou3", "kou4", "kou5", "ku1", "ku2",
    "ku3", "ku4", "ku5", "kua1", "kua2", "kua3", "kua4", "kua5", "kuai1",
    "kuai2", "kuai3", "kuai4", "kuai5", "kuan1", "kuan2", "kuan3", "kuan4",
    "kuan5", "kuang1", "kuang2", "kuang3", "kuang4", "kuang5", "kui1", "kui2",
    "kui3", "kui4", "kui5", "kun1", "kun2", "kun3", "kun4", "kun5", "kuo1",
    "kuo2", "kuo3", "kuo4", "kuo5", "la1", "la2", "la3", "la4", "la5", "lai1",
    "lai2", "lai3", "lai4", "lai5", "lan1", "lan2", "lan3", "lan4", "lan5",
    "lang1", "lang2", "lang3", "lang4", "lang5", "lao1", "lao2", "lao3", "lao4",
    "lao5", "le1", "le2", "le3", "le4", "le5", "lei1", "lei2", "lei3", "lei4",
    "lei5", "leng1", "leng2", "leng3", "leng4", "leng5", "li1", "li2", "li3",
    "li4", "li5", "lia1", "lia2", "lia3", "lia4", "lia5", "lian1", "lian2",
    "lian3", "lian4", "lian5", "liang1", "liang2", "liang3", "liang4",
    "liang5", "liao1", "liao2", "liao3", "liao4", "liao5", "lie1", "lie2",
    "lie3", "lie4", "lie5", "lin1", "lin2", "lin3", "lin4", "lin5", "ling1",
    "ling2", "ling3", "ling4", "ling5", "liu1", "liu2", "liu3", "liu4", "liu5",
    "long1", "long2", "long3", "long4", "long5", "lou1", "lou2", "lou3", "lou4",
    "lou5", "lu1", "lu2", "lu3", "lu4", "lu5", "lv1", "lv2", "lv3", "lv4",
    "lv5", "luan1", "luan2", "luan3", "luan4", "luan5", "lue1", "lue2", "lue3",
    "lue4", "lue5", "lve1", "lve2", "lve3", "lve4", "lve5", "lun1", "lun2",
    "lun3", "lun4", "lun5", "luo1", "luo2", "luo3", "luo4", "luo5", "m1", "m2",
    "m3", "m4", "m5", "ma1", "ma2", "ma3", "ma4", "ma5", "mai1", "mai2", "mai3",
    "mai4", "mai5", "man1", "man2", "man3", "man4", "man5", "mang1", "mang2",
    "mang3", "mang4", "mang5", "mao1", "mao2", "mao3", "mao4", "mao5", "me1",
    "me2", "me3", "me4", "me5", "mei1", "mei2", "mei3", "mei4", "mei5", "men1",
    "men2", "men3", "men4", "men5", "meng1", "meng2", "meng3", "meng4",
    "meng5", "mi1", "mi2", "mi3", "mi4", "mi5", "mian1", "mian2", "mian3",
    "mian4", "mian5", "miao1", "miao2", "miao3", "miao4", "miao5", "mie1",
    "mie2", "mie3", "mie4", "mie5", "min1", "min2", "min3", "min4", "min5",
    "ming1", "ming2", "ming3", "ming4", "ming5", "miu1", "miu2", "miu3",
    "miu4", "miu5", "mo1", "mo2", "mo3", "mo4", "mo5", "mou1", "mou2", "mou3",
    "mou4", "mou5", "mu1", "mu2", "mu3", "mu4", "mu5", "na1", "na2", "na3",
    "na4", "na5", "nai1", "nai2", "nai3", "nai4", "nai5", "nan1", "nan2",
    "nan3", "nan4", "nan5", "nang1", "nang2", "nang3", "nang4", "nang5",
    "nao1", "nao2", "nao3", "nao4", "nao5", "ne1", "ne2", "ne3", "ne4", "ne5",
    "nei1", "nei2", "nei3", "nei4", "nei5", "nen1", "nen2", "nen3", "nen4",
    "nen5", "neng1", "neng2", "neng3", "neng4", "neng5", "ng1", "ng2", "ng3",
    "ng4", "ng5", "ni1", "ni2", "ni3", "ni4", "ni5", "nian1", "nian2", "nian3",
    "nian4", "nian5", "niang1", "niang2", "niang3", "niang4", "niang5",
    "niao1", "niao2", "niao3", "niao4", "niao5", "nie1", "nie2", "nie3",
    "nie4", "nie5", "nin1", "nin2", "nin3", "nin4", "nin5", "ning1", "ning2",
    "ning3", "ning4", "ning5", "niu1", "niu2", "niu3", "niu4", "niu5", "nong1",
    "nong2", "nong3", "nong4", "nong5", "nou1", "nou2", "nou3", "nou4", "nou5",
    "nu1", "nu2", "nu3", "nu4", "nu5", "nv1", "nv2", "nv3", "nv4", "nv5",
    "nuan1", "nuan2", "nuan3", "nuan4", "nuan5", "nve1", "nve2", "nve3",
    "nve4", "nve5", "nuo1", "nuo2", "nuo3", "nuo4", "nuo5", "nun1", "nun2",
    "nun3", "nun4", "nun5", "o1", "o2", "o3", "o4", "o5", "ou1", "ou2", "ou3",
    "ou4", "ou5", "pa1", "pa2", "pa3", "pa4", "pa5", "pai1", "pai2", "pai3",
    "pai4", "pai5", "pan1", "pan2", "pan3", "pan4", "pan5", "pang1", "pang2",
    "pang3", "pang4", "pang5", "pao1", "pao2", "pao3", "pao4", "pao5", "pei1",
    "pei2", "pei3", "pei4", "pei5", "pen1", "pen2", "pen3", "pen4", "pen5",
    "peng1", "peng2", "peng3", "peng4", "peng5", "pi1", "pi2", "pi3", "pi4",
    "pi5", "pian1", "pian2", "pian3", "pian4", "pian5", "piao1", "piao2",
    "piao3", "piao4", "piao5", "pie1", "pie2", "pie3", "pie4", "pie5", "pin1",
    "pin2", "pin3", "pin4", "pin5", "ping1", "ping2", "ping3", "ping4",
    "ping5", "po1", "po2", "po3", "po4", "po5", "pou1", "pou2", "pou3",
    "pou4", "pou5", "pu1", "pu2", "pu3", "pu4", "pu5", "qi1", "qi2", "qi3",
    "qi4", "qi5", "qia1", "qia2", "qia3", "qia4", "qia5", "qian1", "qian2",
    "qian3", "qian4", "qian5", "qiang1", "qiang2", "qiang3", "qiang4",
    "qiang5", "qiao1", "qiao2", "qiao3", "qiao4", "qiao5", "qie1", "qie2",
    "qie3", "qie4", "qie5", "qin1", "qin2", "qin3", "qin4", "qin5", "qing1",
    "qing2", "qing3", "qing4", "qing5", "qiong1", "qiong2", "qiong3", "qiong4",
    "qiong5", "qiu1", "qiu2", "qiu3", "qiu4", "qiu5", "qu1", "qu2", "qu3",
    "qu4", "qu5", "quan1", "quan2", "quan3", "quan4", "quan5", "que1", "que2",
    "que3", "que4", "que5", "qun1", "qun2", "qun3", "qun4", "qun5", "ran1",
    "ran2", "ran3", "ran4", "ran5", "rang1", "rang2", "rang3", "rang4",
    "rang5", "rao1", "rao2", "rao3", "rao4", "rao5", "re1", "re2", "re3",
    "re4", "re5", "ren1", "ren2", "ren3", "ren4", "ren5", "reng1", "reng2",
    "reng3", "reng4", "reng5", "ri1", "ri2", "ri3", "ri4", "ri5", "rong1",
    "rong2", "rong3", "rong4", "rong5", "rou1", "rou2", "rou3", "rou4", "rou5",
    "ru1", "ru2", "ru3", "ru4", "ru5", "ruan1", "ruan2", "ruan3", "ruan4",
    "ruan5", "rui1", "rui2", "rui3", "rui4", "rui5", "run1", "run2", "run3",
    "run4", "run5", "ruo1", "ruo2", "ruo3", "ruo4", "ruo5", "sa1", "sa2",
    "sa3", "sa4", "sa5", "sai1", "sai2", "sai3", "sai4", "sai5", "san1",
    "san2", "san3", "san4", "san5", "sang1", "sang2", "sang3", "sang4",
    "sang5", "sao1", "sao2", "sao3", "sao4", "sao5", "se1", "se2", "se3",
    "se4", "se5", "sen1", "sen2", "sen3", "sen4", "sen5", "seng1", "seng2",
    "seng3", "seng4", "seng5", "sha1", "sha2", "sha3", "sha4", "sha5",
    "shai1", "shai2", "shai3", "shai4", "shai5", "shan1", "shan2", "shan3",
    "shan4", "shan5", "shang1", "shang2", "shang3", "shang4", "shang5",
    "shao1", "shao2", "shao3", "shao4", "shao5", "she1", "she2", "she3",
    "she4", "she5", "shei1", "shei2", "shei3", "shei4", "shei5", "shen1",
    "shen2", "shen3", "shen4", "shen5", "sheng1", "sheng2", "sheng3", "sheng4",
    "sheng5", "shi1", "shi2", "shi3", "shi4", "shi5", "shou1", "shou2", "shou3",
    "shou4", "shou5", "shu1", "shu2", "shu3", "shu4", "shu5", "shua1", "shua2",
    "shua3", "shua4", "shua5", "shuai1", "shuai2", "shuai3", "shuai4",
    "shuai5", "shuan1", "shuan2", "shuan3", "shuan4", "shuan5", "shuang1",
    "shuang2", "shuang3", "shuang4", "shuang5", "shui1", "shui2", "shui3",
    "shui4", "shui5", "shun1", "shun2", "shun3", "shun4", "shun5", "shuo1",
    "shuo2", "shuo3", "shuo4", "shuo5", "si1", "si2", "si3", "si4", "si5",
    "song1", "song2", "song3", "song4", "song5", "sou1", "sou2", "sou3",
    "sou4", "sou5", "su1", "su2", "su3", "su4", "su5", "suan1", "suan2",
    "suan3", "suan4", "suan5", "sui1", "sui2", "sui3", "sui4", "sui5", "sun1",
    "sun2", "sun3", "sun4", "sun5", "suo1", "suo2", "suo3", "suo4", "suo5",
    "ta1", "ta2", "ta3", "ta4", "ta5", "tai1", "tai2", "tai3", "tai4", "tai5",
    "tan1", "tan2", "tan3", "tan4", "tan5", "tang1", "tang2", "tang3", "tang4",
    "tang5", "tao1", "tao2", "tao3", "tao4", "tao5", "te1", "te2", "te3",
    "te4", "te5", "teng1", "teng2", "teng3", "teng4", "teng5", "ti1", "ti2",
    "ti3", "ti4", "ti5", "tian1", "tian2", "tian3", "tian4", "tian5", "tiao1",
    "tiao2", "tiao3", "tiao4", "tiao5", "tie1", "tie2", "tie3", "tie4",
    "tie5", "ting1", "ting2", "ting3", "ting4", "ting5", "tong1", "tong2",
    "tong3", "tong4", "tong5", "tou1", "tou2", "tou3", "tou4", "tou5", "tu1",
    "tu2", "tu3", "tu4", "tu5", "tuan1", "tuan2", "tuan3", "tuan4", "tuan5",
    "tui1", "tui2", "tui3", "tui4", "tui5", "tun1", "tun2", "tun3", "tun4",
    "tun5", "tuo1", "tuo2", "tuo3", "tuo4", "tuo5", "wa1", "wa2", "wa3", "wa4",
    "wa5", "wai1", "wai2", "wai3", "wai4", "wai5", "wan1", "wan2", "wan3",
    "wan4", "wan5", "wang1", "wang2", "wang3", "wang4", "wang5", "wei1", "wei2",
    "wei3", "wei4", "wei5", "wen1", "wen2", "wen3", "wen4", "wen5", "weng1",
    "weng2", "weng3", "weng4", "weng5", "wo1", "wo2", "wo3", "wo4", "wo5",
    "wu1", "wu2", "wu3", "wu4", "wu5", "xi1", "xi2", "xi3", "xi4", "xi5",
    "xia1", "xia2", "xia3", "xia4", "xia5", "xian1", "xian2", "xian3", "xian4",
    "xian5", "xiang1", "xiang2", "xiang3", "xiang4", "xiang5", "xiao1",
    "xiao2", "xiao3", "xiao4", "xiao5", "xie1", "xie2", "xie3", "xie4", "xie5",
    "xin1", "xin2", "xin3", "xin4", "xin5", "xing1", "xing2", "xing3", "xing4",
    "xing5", "xiong1", "xiong2", "xiong3", "xiong4", "xiong5", "xiu1", "xiu2",
    "xiu3", "xiu4", "xiu5", "xu1", "xu2", "xu3", "xu4", "xu5", "xuan1",
    "xuan2", "xuan3", "xuan4", "xuan5", "xue1", "xue2", "xue3", "xue4",
    "xue5", "xun1", "xun2", "xun3", "xun4", "xun5", "ya1", "ya2", "ya3",
    "ya4", "ya5", "yan1", "yan2", "yan3", "yan4", "yan5", "yang1", "yang2",
    "yang3", "yang4", "yang5", "yao1", "yao2", "yao3", "yao4", "yao5", "ye1",
    "ye2", "ye3", "ye4", "ye5", "yi1", "yi2", "yi3", "yi4", "yi5", "yin1",
    "yin2", "yin3", "yin4", "yin5", "ying1", "ying2", "ying3", "ying4",
    "ying5", "yo1", "yo2", "yo3", "yo4", "yo5", "yong1", "yong2", "yong3",
    "yong4", "yong5", "you1", "you2", "you3", "you4", "you5", "yu1", "yu2",
    "yu3", "yu4", "yu5", "yuan1", "yuan2", "yuan3", "yuan4", "yuan5",
    "yue1", "yue2", "yue3", "yue4", "yue5", "yun1", "yun2", "yun3", "yun4",
    "yun5", "za1", "za2", "za3", "za4", "za5", "zai1", "zai2", "zai3",
    "zai4", "zai5", "zan1", "zan2", "zan3", "zan4", "zan5", "zang1",
    "zang2", "zang3", "zang4", "zang5", "zao1", "zao2", "zao3", "zao4",
    "zao5", "ze1", "ze2", "ze3", "ze4", "ze5", "zei1", "zei2", "zei3",
    "zei4", "zei5", "zen1", "zen2", "zen3", "zen4", "zen5", "zeng1",
    "zeng2", "zeng3", "zeng4", "zeng5", "zha1", "zha2", "zha3", "zha4",
    "zha5", "zhai1", "zhai2", "zhai3", "zhai4", "zhai5", "zhan1", "zhan2",
    "zhan3", "zhan4", "zhan5", "zhang1", "zhang2", "zhang3", "zhang4",
    "zhang5", "zhao1", "zhao2", "zhao3", "zhao4", "zhao5", "zhe1", "zhe2",
    "zhe3", "zhe4", "zhe5", "zhei1", "zhei2", "zhei3", "zhei4", "zhei5",
    "zhen1", "zhen2", "zhen3", "zhen4", "zhen5", "zheng1", "zheng2", "zheng3",
    "zheng4", "zheng5", "zhi1", "zhi2", "zhi3", "zhi4", "zhi5", "zhong1",
    "zhong2", "zhong3", "zhong4", "zhong5", "zhou1", "zhou2", "zhou3",
    "zhou4", "zhou5", "zhu1", "zhu2", "zhu3", "zhu4", "zhu5", "zhua1",
    "zhua2", "zhua3", "zhua4", "zhua5", "zhuai1", "zhuai2", "zhuai3",
    "zhuai4", "zhuai5", "zhuan1", "zhuan2", "zhuan3", "zhuan4", "zhuan5",
    "zhuang1", "zhuang2", "zhuang3", "zhuang4", "zhuang5", "zhui1",
    "zhui2", "zhui3", "zhui4", "zhui5", "zhun1", "zhun2", "zhun3",
    "zhun4", "zhun5", "zhuo1", "zhuo2", "zhuo3", "zhuo4", "zhuo5",
    "zi1", "zi2", "zi3", "zi4", "zi5", "zong1", "zong2", "zong3",
    "zong4", "zong5", "zou1", "zou2", "zou3", "zou4", "zou5", "zu1",
    "zu2", "zu3", "zu4", "zu5", "zuan1", "zuan2", "zuan3", "zuan4",
    "zuan5", "zui1", "zui2", "zui3", "zui4", "zui5", "zun1", "zun2",
    "zun3", "zun4", "zun5", "zuo1", "zuo2", "zuo3", "zuo4", "zuo5", "1", "2",
    "3", "4", "5", "6", "7", "8", "9", "0", "a", "b", "c", "d", "e",
    "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
    "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
  };

  /**
   * Holds the digits 1 to 9 followed by 0, then the letters a to z, which matches the last 36
   * entries of pinyinSyllables one for one.
   */
  public static String[] alphanumericChars = {
    "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "a", "b", "c", "d", "e", "f",
    "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
    "w", "x", "y", "z"
  };

  /**
   * Fills pinyinMap the first time it runs with a non-empty result. Later calls see a non-empty
   * map and return at once, so calling it again before each use costs only the emptiness check.
   */
  public static void initDictionary() {
    // The guard tests emptiness rather than a separate flag, so the map counts as loaded as soon
    // as it holds any entry. If every table added nothing, the loading would simply repeat on the
    // next call.
    if (pinyinMap.isEmpty()) {
      // Logs the start time in milliseconds under the tag "Pinyin". Subtracting it from the
      // matching end entry gives the load time: "init 1000" followed by "end 1350" means 350 ms.
      Log.i("Pinyin", "init " + System.currentTimeMillis());
      // Each table class receives the same map and adds to it, in this order. HashMap.put replaces
      // an existing value, so if a character code is written by more than one table, it keeps the
      // spelling from the later call.
      PinyinTable.fillPinyinMap(pinyinMap);
      LookupTable.fillTable(pinyinMap);
      PinyinTable2.populateEntries(pinyinMap);
      CodeTable.fillTable(pinyinMap);
      PinyinTable3.loadPinyin(pinyinMap);
      // Logged only after all five loaders return. A missing end entry after an init entry
      // therefore means one of the loaders did not complete.
      Log.i("Pinyin", "end " + System.currentTimeMillis());
    }
  }

  /**
   * Returns a lowercase string in which each mapped character becomes its spelling and every other
   * character is kept as it is. A null argument and an empty string both give the empty string.
   */
  public static String toPinyin(String text) {
    // Guards against null before replaceAll, which would otherwise throw a NullPointerException on
    // a null receiver.
    if (text == null) return "";

    // replaceAll treats its first argument as a regular expression, and a single space matches
    // only U+0020. Tabs, newlines and full-width spaces are therefore kept and looked up like any
    // other character. Example: "A b" becomes "Ab" here.
    String input = text.replaceAll(" ", "");
    // Collects the output pieces in input order; a StringBuilder avoids building a new String for
    // each appended piece.
    StringBuilder sb = new StringBuilder();

    // Iterates over UTF-16 code units, not code points. A character outside the Basic Multilingual
    // Plane is looked up as two separate surrogate halves, and each half is copied through on its
    // own if it has no entry.
    for (int i = 0; i < input.length(); ++i) {
      // The char is cast to int so it autoboxes to Integer and matches the map's key type. Passing
      // a Character instead would never equal any Integer key, so every lookup would return null.
      String pinyin = pinyinMap.get((int) input.charAt(i));

      // A null result means the map has no spelling for this code unit, which is always the case
      // before initDictionary has run.
      if (pinyin == null) {
        // Falls back to the character itself, so unmapped input such as punctuation is never
        // dropped and keeps its position in the output.
        pinyin = String.valueOf(input.charAt(i));
      }

      // Spellings are appended with no separator between them. Two characters mapped to "a1" and
      // "ba2" would join as "a1ba2", and a caller cannot split them back apart without knowing the
      // syllables.
      sb.append(pinyin);
    }

    return sb.toString().toLowerCase();
  }
}
