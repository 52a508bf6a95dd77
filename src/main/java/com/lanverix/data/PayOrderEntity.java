/*
 * Public-field holder for one payment order, keeping the amount, coin count and pay time as
 * strings and only the pay type as an int.
 */
package com.lanverix.data;

import com.lanverix.utils.NoProguard;

public class PayOrderEntity implements NoProguard
{
    public String gameOrderId;            //主播订单号

    public String orderId; //合作商订单号
    public String userId; //用户id
    public String gameServerId; //游戏服务器id
    public String gameRoleId; //游戏服务器角色id

    public int payType; //支付类型
    public String money; //支付金额
    public String gameCoin; //游戏代币数量
    public String gameCoinName; //游戏代币名字
    public String payTime; //支付时间

    /**
     * Builds one "name = value" line per field, in declaration order, with each line ending in a
     * newline. A null field prints as "null" because string concatenation is used.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("PayOrderEntity gameOrderId = " + this.gameOrderId + "\n");
        sb.append("orderId = " + this.orderId + "\n");
        sb.append("userId = " + this.userId + "\n");
        sb.append("gameServerId = " + this.gameServerId + "\n");
        sb.append("gameRoleId = " + this.gameRoleId + "\n");
        sb.append("payType = " + this.payType + "\n");
        sb.append("money = " + this.money + "\n");
        sb.append("gameCoin = " + this.gameCoin + "\n");
        sb.append("gameCoinName = " + this.gameCoinName + "\n");
        sb.append("payTime = " + this.payTime + "\n");
        return sb.toString();
    }
}
