/*
 * Holds ten string values for a partner order, its goods and a sig. They are filled through the
 * setters or through one of three constructors, and the getters return each value unchanged.
 */
package cn.com.ixvelor.yxt.forpaybiz.bean;

import java.io.Serializable;

public class ResultModel implements Serializable
{
	private String partnerId;
	private String partnerName;
	private String productNo;
	private String partnerOrderId;
	private String OrderId;
	private String TxnaMount;
	private String Rating;
	private String goodsName;
	private String goodsCount;
	private String sig;

	/**
	 * Copies by position, from vs[0] into partnerId through vs[9] into sig; for example, vs[4]
	 * lands in OrderId and vs[5] in TxnaMount. The array needs at least ten entries or an
	 * ArrayIndexOutOfBoundsException is thrown, entries past index 9 are ignored, and a null array
	 * throws NullPointerException.
	 */
	public ResultModel(String[] vs) {
		super();
		this.partnerId = vs[0];
		this.partnerName = vs[1];
		this.productNo = vs[2];
		this.partnerOrderId = vs[3];
		this.OrderId = vs[4];
		this.TxnaMount = vs[5];
		this.Rating = vs[6];
		this.goodsName = vs[7];
		this.goodsCount = vs[8];
		this.sig = vs[9];
	}

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public ResultModel()
	{
	}

	public ResultModel(String partnerId, String partnerName, String productNo,
			String partnerOrderId, String orderId, String txnaMount,
			String rating, String goodsName, String goodsCount, String sig) {
		super();
		this.partnerId = partnerId;
		this.partnerName = partnerName;
		this.productNo = productNo;
		this.partnerOrderId = partnerOrderId;
		// No "this." is needed here because the parameter orderId differs in case from the field
		// OrderId; the same holds for TxnaMount and Rating.
		OrderId = orderId;
		TxnaMount = txnaMount;
		Rating = rating;
		this.goodsName = goodsName;
		this.goodsCount = goodsCount;
		this.sig = sig;
	}

	public String getPartnerId()
	{
		return partnerId;
	}

	public void setPartnerId(String partnerId)
	{
		this.partnerId = partnerId;
	}

	public String getPartnerName()
	{
		return partnerName;
	}

	public void setPartnerName(String partnerName)
	{
		this.partnerName = partnerName;
	}

	public String getProductNo()
	{
		return productNo;
	}

	public void setProductNo(String productNo)
	{
		this.productNo = productNo;
	}

	public String getPartnerOrderId()
	{
		return partnerOrderId;
	}

	public void setPartnerOrderId(String partnerOrderId)
	{
		this.partnerOrderId = partnerOrderId;
	}

	public String getOrderId()
	{
		return OrderId;
	}

	public void setOrderId(String orderId)
	{
		OrderId = orderId;
	}

	public String getTxnaMount()
	{
		return TxnaMount;
	}

	public void setTxnaMount(String txnaMount)
	{
		TxnaMount = txnaMount;
	}

	public String getRating()
	{
		return Rating;
	}

	public void setRating(String rating)
	{
		Rating = rating;
	}

	public String getGoodsName()
	{
		return goodsName;
	}

	public void setGoodsName(String goodsName)
	{
		this.goodsName = goodsName;
	}

	public String getGoodsCount()
	{
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount)
	{
		this.goodsCount = goodsCount;
	}

	public String getSig()
	{
		return sig;
	}

	public void setSig(String sig)
	{
		this.sig = sig;
	}

}
