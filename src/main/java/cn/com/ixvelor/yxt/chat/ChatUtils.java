/*
 * Defines the inline emoticon tables as five pairs of parallel static arrays. Each biaoqingNameN
 * array holds bracketed tag text, and the biaoqingsN array holds the drawable resource id at the
 * same index. ChatInAdapter scans the pairs from 1 to 5 and replaces every tag it finds in a
 * message with its picture, so only the shared index links a tag to its image.
 */
package cn.com.ixvelor.yxt.chat;

import cn.com.ixvelor.yxt.R;

public class ChatUtils {
	/**
	 * Each pair must keep equal lengths. The adapter loops over the name array's length and reads
	 * this array at the same index, so a shorter id array throws ArrayIndexOutOfBoundsException
	 * and an extra id is never reached.
	 */
	public static int[] biaoqings1 = { R.drawable.weixiao,
			R.drawable.piezhui, R.drawable.se, R.drawable.fadai,
			R.drawable.deyi, R.drawable.liulei, R.drawable.haixiu,
			R.drawable.bizhui, R.drawable.shui,  R.drawable.daku,
			R.drawable.ganga, R.drawable.fanu, R.drawable.tiaopi,
			R.drawable.ciya, R.drawable.jingya,  R.drawable.nanguo,
			R.drawable.ku,R.drawable.lenghan,R.drawable.zhuakuang,R.drawable.tu,R.drawable.touxiao};// 21个表情
	/**
	 * Names keep their square brackets. Matching is an exact substring search on HTML-escaped
	 * text, and escaping leaves brackets and these characters unchanged.
	 */
	public static String[] biaoqingName1 = { "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]",
			"[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]",
			"[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]"};
	
	public static int[] biaoqings2 = { R.drawable.keai, R.drawable.baiyan,
		R.drawable.aoman,R.drawable.jie, R.drawable.kun,
		R.drawable.jingkong,R.drawable.liuhan, R.drawable.hanxiao,
		 R.drawable.dabing, R.drawable.fendou, R.drawable.zhouma,
		R.drawable.yiwen,R.drawable.xu, R.drawable.yun,
		R.drawable.zhemo, R.drawable.shuai,R.drawable.kulou, R.drawable.qiaoda,
		R.drawable.zaijian,R.drawable.chahan,R.drawable.koubi};// 21个表情
	public static String[] biaoqingName2 = { "[可爱]", "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]",
		 "[流汗]", "[憨笑]",  "[大兵]", "[奋斗]", "[咒骂]","[疑问]",
		"[嘘]","[晕]", "[折磨]","[衰]", "[骷髅]", "[敲打]", "[再见]","[擦汗]","[抠鼻]"};
	
	public static int[] biaoqings3 = { R.drawable.guzhang, R.drawable.qiudale,
		R.drawable.huaixiao,R.drawable.zuohengheng, R.drawable.youhengheng,
		R.drawable.haqian,R.drawable.bishi, R.drawable.weiqu,
		 R.drawable.kuaikule, R.drawable.yinxian, R.drawable.qinqin,
		R.drawable.xia,R.drawable.kelian, R.drawable.caidao,
		R.drawable.xigua, R.drawable.pijiu,R.drawable.lanqiu, R.drawable.pingpang,
		R.drawable.kafei,R.drawable.fan,R.drawable.zhutou};// 21个表情
	public static String[] biaoqingName3 = { "[鼓掌]", "[糗大了]", "[坏笑]", "[左哼哼]", "[右哼哼]",
		 "[哈欠]", "[鄙视]",  "[委屈]", "[快哭了]", "[阴险]", "[亲亲]","[吓]",
		"[可怜]","[菜刀]", "[西瓜]", "[啤酒]", "[篮球]", "[乒乓]", "[咖啡]","[饭]","[猪头]"};
	
	public static int[] biaoqings4 = { R.drawable.meigui, R.drawable.diaoxie,
		R.drawable.shiai,R.drawable.aixin, R.drawable.xinsui,
		R.drawable.dangao,R.drawable.shandian, R.drawable.zhadan,
		 R.drawable.dao, R.drawable.zuqiu, R.drawable.piaochong,
		R.drawable.bianbian,R.drawable.yueliang, R.drawable.taiyang,
		R.drawable.liwu, R.drawable.yongbao,R.drawable.qiang, R.drawable.ruo,
		R.drawable.woshou,R.drawable.shengli,R.drawable.baoquan};// 21个表情
	public static String[] biaoqingName4 = { "[玫瑰]", "[凋谢]", "[示爱]", "[爱心]", "[心碎]",
		 "[蛋糕]", "[闪电]",  "[炸弹]", "[刀]", "[足球]", "[瓢虫]","[便便]",
		"[月亮]","[太阳]", "[礼物]","[拥抱]", "[强]", "[弱]", "[握手]","[胜利]","[抱拳]"};
	
	/**
	 * This fifth pair holds 6 entries, bringing the total across all five pairs to 90.
	 */
	public static int[] biaoqings5 = { R.drawable.gouyin,
		R.drawable.quantou, R.drawable.chajing, R.drawable.aini,
		R.drawable.no,R.drawable.ok};// 6个表情
	/**
	 * Latin-letter tags are matched case-sensitively, so only these exact uppercase forms are
	 * replaced.
	 */
	public static String[] biaoqingName5 = { "[勾引]", "[拳头]", "[差劲]", "[爱你]", "[NO]",
		 "[OK]"};
}
