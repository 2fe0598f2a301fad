/*
 * Pairs a display name with a hex command string. Both fields are mutable, the hex text is not
 * validated, and the bean is Serializable through BaseModel.
 */
package com.dev.lei.host;

import com.dev.lei.mode.bean.BaseModel;

public class CmdHostBean extends BaseModel {

    private String name;
    private String hexCmd;

    public CmdHostBean(String name, String hexCmd){
        this.name = name;
        this.hexCmd = hexCmd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHexCmd(String hexCmd) {
        this.hexCmd = hexCmd;
    }

    public String getName() {
        return name;
    }

    public String getHexCmd() {
        return hexCmd;
    }
}
