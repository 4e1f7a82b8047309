/*
 * Turns a response string containing "overall" into an Egg holding a score and a sentence XML
 * fragment. The constructor keeps the string and creates an Egg only when "overall" appears;
 * getEgg parses it again on every call, otherwise returning null.
 */
package cn.com.ixvelor.yxt;

public class EFSBean {
	private String recv;
	private Egg eg;
	
	public EFSBean(String rcv) {
		if (rcv == null||!rcv.contains("overall"))
		{
			this.recv = null;
			eg = null;
		}else {
			this.recv = rcv;
			eg = new Egg();
		}		
	}
	
	/**
	 * Example: {"overall":"85","sentence":"<s/>"} gives overall 85 (the text after the first colon
	 * before the first comma, quotes removed) and sentence <s/>, from the first < to the last >;
	 * without a comma or < substring throws.
	 */
	public Egg getEgg(){
		if (eg != null) {
			//分解overall关键词
			int index0 = recv.indexOf(",");
			String sub_over = recv.substring(0,index0);
			String sen = recv.substring(index0);
			//设置overall和sentence
			String[] arrayindex = sub_over.split(":");
			String overall = arrayindex[1].replace("\"", "");
			eg.setOverall(overall);
			int sen_index0 = sen.indexOf("<");
			int sen_index1 = sen.lastIndexOf(">");
			sen = sen.substring(sen_index0,sen_index1+1);
			System.out.println(sen);
			eg.setSentence(sen);
		}
		
		return eg;
	}
	public class Egg{
		/**
		 * 评分
		 */
		String overall;
		
		/**
		 * 传输的句子的xml
		 */
		String sentence;

		public String getOverall() {
			return overall;
		}

		public void setOverall(String overall) {
			this.overall = overall;
		}

		public String getSentence() {
			return sentence;
		}

		public void setSentence(String sentence) {
			this.sentence = sentence;
		}
	}
}
