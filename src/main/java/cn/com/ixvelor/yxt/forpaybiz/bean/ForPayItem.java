package cn.com.ixvelor.yxt.forpaybiz.bean;

import java.io.Serializable;

/**
 * Every field is a String, including amounts and times, so parsing and validation are left to the
 * code that reads them.
 */
public class ForPayItem implements Serializable
{
	/**
	 * The Chinese comments give each field's meaning; the getters and setters only read and write
	 * the field.
	 */
	private String acceptuser;// 收款人
	private String name;// 收款事由
	private String payvalue;// 收款金额
	private String payway;// 代收款方式
	private String orderway;// 订单缴费方式
	private String datefrom;// 开始收款时间
	/**
	 * dateto and endpaytime carry the same comment, but they are separate fields set and read
	 * separately.
	 */
	private String dateto;// 截至收款时间
	private String detail;// 自定义信息
	private String endpaytime;// 截至收款时间
	private String bizname;// 费用名称
	private String tagno;// 缴费标签
	private String queryseq;// 流水号
	/**
	 * type separates one kind of call parameters from another, going by its comment, and this
	 * class does not check its value.
	 */
	private String type;// 区别传参
	/**
	 * ForPayItem declares no serialVersionUID, so adding, removing or retyping a field changes the
	 * serialized form.
	 */
	private String ysyhid;// 商户编号

	public ForPayItem() {

	}

	/**
	 * @return the acceptuser
	 */
	public String getAcceptuser()
	{
		return acceptuser;
	}

	/**
	 * @param acceptuser
	 *            the acceptuser to set
	 */
	public void setAcceptuser(String acceptuser)
	{
		this.acceptuser = acceptuser;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the payvalue
	 */
	public String getPayvalue()
	{
		return payvalue;
	}

	/**
	 * @param payvalue
	 *            the payvalue to set
	 */
	public void setPayvalue(String payvalue)
	{
		this.payvalue = payvalue;
	}

	/**
	 * @return the payway
	 */
	public String getPayway()
	{
		return payway;
	}

	/**
	 * @param payway
	 *            the payway to set
	 */
	public void setPayway(String payway)
	{
		this.payway = payway;
	}

	/**
	 * @return the orderway
	 */
	public String getOrderway()
	{
		return orderway;
	}

	/**
	 * @param orderway
	 *            the orderway to set
	 */
	public void setOrderway(String orderway)
	{
		this.orderway = orderway;
	}

	/**
	 * @return the datefrom
	 */
	public String getDatefrom()
	{
		return datefrom;
	}

	/**
	 * @param datefrom
	 *            the datefrom to set
	 */
	public void setDatefrom(String datefrom)
	{
		this.datefrom = datefrom;
	}

	/**
	 * @return the dateto
	 */
	public String getDateto()
	{
		return dateto;
	}

	/**
	 * @param dateto
	 *            the dateto to set
	 */
	public void setDateto(String dateto)
	{
		this.dateto = dateto;
	}

	/**
	 * @return the detail
	 */
	public String getDetail()
	{
		return detail;
	}

	/**
	 * @param detail
	 *            the detail to set
	 */
	public void setDetail(String detail)
	{
		this.detail = detail;
	}

	/**
	 * @return the endpaytime
	 */
	public String getEndpaytime()
	{
		return endpaytime;
	}

	/**
	 * @param endpaytime
	 *            the endpaytime to set
	 */
	public void setEndpaytime(String endpaytime)
	{
		this.endpaytime = endpaytime;
	}

	/**
	 * @return the bizname
	 */
	public String getBizname()
	{
		return bizname;
	}

	/**
	 * @param bizname
	 *            the bizname to set
	 */
	public void setBizname(String bizname)
	{
		this.bizname = bizname;
	}

	/**
	 * @return the tagno
	 */
	public String getTagno()
	{
		return tagno;
	}

	/**
	 * @param tagno
	 *            the tagno to set
	 */
	public void setTagno(String tagno)
	{
		this.tagno = tagno;
	}

	/**
	 * @return the queryseq
	 */
	public String getQueryseq()
	{
		return queryseq;
	}

	/**
	 * @param queryseq
	 *            the queryseq to set
	 */
	public void setQueryseq(String queryseq)
	{
		this.queryseq = queryseq;
	}

	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * @return the ysyhid
	 */
	public String getYsyhid()
	{
		return ysyhid;
	}

	/**
	 * @param ysyhid
	 *            the ysyhid to set
	 */
	public void setYsyhid(String ysyhid)
	{
		this.ysyhid = ysyhid;
	}
}
