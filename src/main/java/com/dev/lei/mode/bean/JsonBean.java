/*
 * Three-level tree of named areas, each node carrying an areaId and a list of children. JsonBean
 * is the top level and the only one that implements IPickerViewData. ChildrensBeanX is the second
 * level and ChildrensBean the third, and the third level's children list is untyped. The field
 * names must match the keys of whatever source fills the tree.
 */
package com.dev.lei.mode.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class JsonBean implements IPickerViewData {

    private String name;
    /**
     * Second-level nodes; the list is null until set, so callers should null-check it before
     * iterating.
     */
    private List<ChildrensBeanX> childrens;
    private int areaId;

    public int getAreaId() {
        return areaId;
    }

    public List<ChildrensBeanX> getChildrens() {
        return childrens;
    }

    public String getName() {
        return name;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setChildrens(List<ChildrensBeanX> childrens) {
        this.childrens = childrens;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * The picker shows the top-level name; the nested levels have no getPickerViewText, so their
     * names must be pulled out with getName to build lower picker columns.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * Declared static, so instances can be created without an enclosing JsonBean, as reflective
     * construction requires.
     */
    public static class ChildrensBeanX {

        private String name;
        private int areaId;
        private List<ChildrensBean> childrens;

        public int getAreaId() {
            return areaId;
        }

        public List<ChildrensBean> getChildrens() {
            return childrens;
        }

        public String getName() {
            return name;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public void setChildrens(List<ChildrensBean> childrens) {
            this.childrens = childrens;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The third level has the same name, areaId and children shape as the level above.
         */
        public static class ChildrensBean {

            private String name;
            private int areaId;
            /**
             * Declared as List<?>, so anything below the third level stays untyped and the typed
             * tree ends here.
             */
            private List<?> childrens;

            public int getAreaId() {
                return areaId;
            }

            public List<?> getChildrens() {
                return childrens;
            }

            public String getName() {
                return name;
            }

            public void setAreaId(int areaId) {
                this.areaId = areaId;
            }

            public void setChildrens(List<?> childrens) {
                this.childrens = childrens;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

}
