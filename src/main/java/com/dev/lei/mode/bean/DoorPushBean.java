/*
 * Holds a door push message with a category, a car id, an open flag and a list of items, and
 * converts it into a MsgFragmentBean.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 门锁推送model */
public class DoorPushBean implements Serializable {

	private int cateId;
	private String cateName = "";
	private String carId = "";
	private List<Items> items;
	private int isOpen;

	/**
	 * Copies cateName and cateId, sets _type to 100, and maps each item to an ItemsBean whose
	 * _type is also 100. isOpen becomes true only for the value 1, so items with 1, 0 and 2 give
	 * true, false and false. carId and the outer isOpen are not copied. A null items list leaves
	 * the result's items unset.
	 */
	public MsgFragmentBean convert2MsgFragment() {
		MsgFragmentBean msgFragmentBean = new MsgFragmentBean();
		msgFragmentBean.set_type(100);
		msgFragmentBean.setCateName(cateName);
		msgFragmentBean.setCateId(cateId);
		if (items != null) {
			List<MsgFragmentBean.ItemsBean> itemsBeans = new ArrayList<>();
			MsgFragmentBean.ItemsBean itemsBean;

			for (Items item : items) {
				itemsBean = new MsgFragmentBean.ItemsBean();
				itemsBean.setIsOpen(item.isOpen == 1);
				itemsBean.setAlarmId(item.getAlarmId());
				itemsBean.setName(item.getName());
				itemsBean.set_type(100);
				itemsBeans.add(itemsBean);
			}
			msgFragmentBean.setItems(itemsBeans);
		}
		return msgFragmentBean;
	}

	public String getCarId() {
		return carId;
	}

	public int getCateId() {
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public List<Items> getItems() {
		return items;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public void setItems(List<Items> items) {
		this.items = items;
	}

	/**
	 * A non-static inner class, so each Items holds a reference to its enclosing DoorPushBean. Its
	 * _type default of 2 is never read by convert2MsgFragment.
	 */
	class Items implements Serializable {

		private String name;
		private int isOpen;
		private int alarmId;

		private int _type = 2;

		public int getAlarmId() {
			return alarmId;
		}

		public int getIsOpen() {
			return isOpen;
		}

		public String getName() {
			return name;
		}

		public int get_type() {
			return _type;
		}

		public void setAlarmId(int alarmId) {
			this.alarmId = alarmId;
		}

		public void setIsOpen(int isOpen) {
			this.isOpen = isOpen;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void set_type(int _type) {
			this._type = _type;
		}
	}
}
