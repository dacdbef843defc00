package com.renmetra.dispensary.common;

/**
 * Bean for one product of a dispensary menu (a <menuitem> of the menu feed).
 * Prices are kept as the feed gives them, as text.
 */
public class MenuItem {
	public String menuId;
	public String dispId;
	public String type;
	public String name;
	public String strainId;
	public String desc;
	public String priceG;
	public String price8;
	public String price4;
	public String price2;
	public String priceOZ;
	public String price2G;
	public int active;
	public int position;
	public String thcPercent;
	public String cbdPercent;
	public String creationTime;
	public String lastUpdated;
	public String inStock;
	public String cbnPercent;
	public String mjf_last_update;
	public String mjf_images;

	public void setID(String menuId) {
		this.menuId = menuId;
	}

	public void setDispID(String dispId) {
		this.dispId = dispId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setStrainID(String strainId) {
		this.strainId = strainId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPriceG(String priceG) {
		this.priceG = priceG;
	}

	public String getPriceG() {
		return priceG;
	}

	public void setPrice8(String price8) {
		this.price8 = price8;
	}

	public String getPrice8() {
		return price8;
	}

	public void setPrice4(String price4) {
		this.price4 = price4;
	}

	public String getPrice4() {
		return price4;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public String getPrice2() {
		return price2;
	}

	public void setPriceOZ(String priceOZ) {
		this.priceOZ = priceOZ;
	}

	public String getPriceOZ() {
		return priceOZ;
	}

	public void setPrice2G(String price2G) {
		this.price2G = price2G;
	}

	public String getPrice2G() {
		return price2G;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTHCPercent(String thcPercent) {
		this.thcPercent = thcPercent;
	}

	public void setCBDPercent(String cbdPercent) {
		this.cbdPercent = cbdPercent;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setInStock(String inStock) {
		this.inStock = inStock;
	}

	public void setCBNPercent(String cbnPercent) {
		this.cbnPercent = cbnPercent;
	}

	public void setMJFLastUpdate(String mjf_last_update) {
		this.mjf_last_update = mjf_last_update;
	}

	public void setMJFImage(String mjf_images) {
		this.mjf_images = mjf_images;
	}
}
