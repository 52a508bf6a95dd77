/*
 * Plain holder for one saved account row, as filled by UserDao.listUsers.
 */
package com.lanverix.database;

public class UserRecord {
    public String name;//用户名
    public String password;//密码
    public int passwordCount;
    public String remark;
    public String date;
    public int status;
}
