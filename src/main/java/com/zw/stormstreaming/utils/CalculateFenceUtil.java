/*
 * Tests whether a vehicle position lies inside a route corridor built from consecutive points,
 * measuring every distance in meters with a spherical great-circle formula. checkOnLine and
 * checkLine walk each pair of neighbouring points, get the vehicle's distance to that segment from
 * pointToLine, and accept it when that distance is at most half the width stored on the segment's
 * first point. checkLine adds a second test around the last segment, using cosines from
 * computingAngle. Both read points in the iteration order of the route map's values, so that order
 * must follow the route.
 */
package com.zw.stormstreaming.utils;

import com.zw.stormstreaming.entity.InflexionPoint;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalculateFenceUtil {

    /**
     * 判断当前车辆是否都在路线上
     * @param point 车辆位置
     * @param line 路线 （需要自己进行封装 按照顺序封装）路线封装请看Line 点封装请看Point
     * @return 满足情况在线或者不再线上
     */
    public static boolean checkOnLine(Point point,Line line){
        Map<String, InflexionPoint> pointMap = line.getPoints(); //获取点

        //转换成集合
        List<InflexionPoint> pointList = new ArrayList<>(pointMap.values());//列表值转集合

        InflexionPoint inflexionPoint = null;
        Integer wide = 0;
        double space = 0;

        // Point i is paired with point i+1, so n points give n-1 segments, and with zero or one
        // point the loop never runs and the result is false. Example: width 20 and distance 9.5
        // give 19 <= 20, so the vehicle is on the line.
        for(int i=0,n = pointList.size()-1;i<n;i++){
            inflexionPoint = pointList.get(i);
            wide = inflexionPoint.getWide(); //拿到拐点的长和宽
            space = pointToLine(point,inflexionPoint.getInflexionPoint(),pointList.get(i+1).getInflexionPoint());//计算点到线段的距离
            if((space * 2) <= wide){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前车辆是否都在路线上
     * @param point 车辆位置
     * @param line 路线 （需要自己进行封装 按照顺序封装）路线封装请看Line 点封装请看Point
     * @return 1-在线路线 2-在拐点 3-不再线上
     */
    public static String checkLine(Point point,Line line){
        Map<String, InflexionPoint> pointMap = line.getPoints(); //获取点

        //转换成集合
        List<InflexionPoint> pointList = new ArrayList<>(pointMap.values());//列表值转集合

        InflexionPoint inflexionPoint = null;
        Integer wide = 0;
        double space = 0;

        // After this loop, wide holds the width of the second-to-last point, which the fallback
        // below reuses.
        for(int i=0,n = pointList.size()-1;i<n;i++){
            inflexionPoint = pointList.get(i);
            wide = inflexionPoint.getWide(); //拿到拐点的长和宽
            space = pointToLine(point,inflexionPoint.getInflexionPoint(),pointList.get(i+1).getInflexionPoint());//点到线段的距离
            if((space * 2) <= wide){
                return "1";
            }
        }

        //拐点的半径未计算在内 offsetY = wide /2
        Point startPoint = new Point(pointList.get(pointList.size()-2).getInflexionPoint().getLongitude(),pointList.get(pointList.size()-2).getInflexionPoint().getLatitude());//取得倒数第二个点 作为起始 原点
        Point endPoint = new Point(pointList.get(pointList.size()-1).getInflexionPoint().getLongitude(),pointList.get(pointList.size()-1).getInflexionPoint().getLatitude());//取得最后一个点 作为终点
        Point offsetPoint = new Point((startPoint.getLongitude()+endPoint.getLongitude())/2,(startPoint.getLatitude()+endPoint.getLatitude())/2);//拐点偏差值 点

        // Cosine of the angle at the midpoint between the vehicle and the segment's start.
        double angle1 = computingAngle(point,offsetPoint,startPoint);//偏差值点到车辆线段夹角
        // wide is an Integer, so the division is done on integers before widening: a width of 25
        // gives 12.0.
        double offsetX = wide / 2;//X轴偏差值

        double offsetY_X = endPoint.getLongitude();
        double offsetY_Y = endPoint.getLatitude();
        double centerX = offsetPoint.getLongitude();
        double centerY = offsetPoint.getLatitude();
        double offsetY = getDistance(offsetY_Y,offsetY_X,centerY,centerX);//Y轴偏差
        double c = Math.sqrt(offsetX * offsetX + offsetY * offsetY);//胡偏差值到偏差值点偏差值
        // Law of cosines on the right triangle with legs offsetX and offsetY; since c*c is their
        // squared sum, this reduces to offsetY / c. For example, legs 3 and 4 give c = 5 and 32 /
        // 40 = 0.8.
        double angle2 = (c*c + offsetY * offsetY - offsetX*offsetX ) / ( 2 * c * offsetY);//夹角的余弦
        // A cosine from 0 to 1 means the vehicle is at 90 degrees or less from the start
        // direction, and this is reported as off the line.
        if(angle1 >= 0 && angle1 <= 1 ){//说明偏移值在车辆之前
            return "3";
        }else if(angle1 < 0){
            // A negative cosine puts the vehicle on the far side, and it counts as at the turn
            // only when the cosine's magnitude reaches angle2.
            if(Math.abs(angle1) >= angle2){//大于象限0-90的值
                return "2";
            }
            return "3";
        }
        // Reached for a cosine above 1 or NaN, for instance when the vehicle sits exactly on the
        // midpoint and computingAngle divides zero by zero.
        return "";
    }

    /**
     * 计算角度 （偏差值）
     * @param startPoint 车辆位置
     * @param centerPoint 拐点中心位置
     * @param endPoint  拐点应该取得路名线的起始点
     * @return 夹角的余弦
     */
    public static double computingAngle(Point startPoint,Point centerPoint,Point endPoint){
        double startX = startPoint.getLongitude();
        double startY = startPoint.getLatitude();
        double centerX = centerPoint.getLongitude();
        double centerY = centerPoint.getLatitude();
        double endX = endPoint.getLongitude();
        double endY = endPoint.getLatitude();
        double a = getDistance(startY,startX,centerY,centerX);
        double b = getDistance(centerY,centerX,endY,endX);
        double c = getDistance(startY,startX,endY,endX);
        double cosB=(a*a + b*b - c*c)/(2*a*b);//夹角B的余弦
        return  cosB;
    }

    /**
     * 点到线段的距离
     * @param p  点
     * @param a 线a
     * @param b 线b
     * @return 距离
     */
    private static double pointToLine(Point p,Point a,Point b){
        double space = 0;
        double a_b = getDistance(a.getLatitude(),a.getLongitude(),b.getLatitude(),b.getLongitude());
        double a_p = getDistance(a.getLatitude(),a.getLongitude(),p.getLatitude(),p.getLongitude());
        double b_p = getDistance(b.getLatitude(),b.getLongitude(),p.getLatitude(),p.getLongitude());
        // getDistance rounds to 0.1 m, so these checks only catch distances that round to zero.
        if(b_p<=0.000001 || a_p<=0.000001){//如果点与线段端点重合 ，距离为0；
            return 0;
        }
        if(a_b <= 0.000001){//线段a-b的距离
            return a_p;
        }
        if(b_p*b_p >= a_b*a_b+ a_p*a_p){//如果角A为钝角
            return a_p;
        }
        if(a_p*a_p >= a_b*a_b+b_p*b_p){//如果角B为钝角
            return b_p;
        }
        // Heron's formula: sides 6, 5 and 5 give l = 8, area sqrt(8*2*3*3) = 12 and height 2*12/6
        // = 4.
        double l=(a_b+a_p+ b_p)/2;//三个点的距离和的一半

        double s=Math.sqrt(l*(l-a_b)*(l-a_p)*(l- b_p));//三个点构成三角形，利用海伦公式求面积
        space=2*s/a_b;//求点到直线的距离
        return space;
    }

    /**
     * 求直线距离
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    private static double lineSpace(double x1, double y1, double x2, double y2){
        double lineLength = 0;
        lineLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return lineLength;

    }

    private static double EARTH_RADIUS = 6378.137;//地球半径
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }


    /**
     * 计算两个经纬度距离
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return 米
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2)
    {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine central angle in radians; multiplying by the radius gives kilometers.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimals of a kilometer before converting, so results are multiples of
        // 0.1 m: 1.23456 km becomes 1.2346 km and then 1234.6 m.
        s = Math.round(s * 10000) / 10000.0;
        s = (s * 1000);
        return s;
    }



}
