/*
 * Console program that reads an ID number from standard input and prints the birth date cut from
 * it as year, month and day.
 */
package com.melriza.yulingjj.Common.Util;

import java.util.Scanner;

public class Ex03 {
    String year ;
    String month;
    String day;
    static String id;  //静态变量
    //输入身份证号
    public void InputId(){
        Scanner sc=new Scanner(System.in);
        System.out.println("请输入你的身份证号：");
        id=sc.nextLine();
    }
    //截取出生年、月、日
    public void CutId(String id){
        // Needs at least 14 characters. For example, "xxxxxx19900307xxxx" gives year 1990, month
        // 03 and day 07.
        year=id.substring(6,10);
        month=id.substring(10,12);
        day=id.substring(12,14);
    }
    //输出生日
    @Override
    public String toString(){
        return "你的生日是："+year+" 年 "+month+" 月 "+day+" 日。";
    }

    public static void main(String[]args){
        Ex03 peopleId = new Ex03();
        peopleId.InputId();
        peopleId.CutId(id);
        System.out.println(peopleId.toString());

   }
}
