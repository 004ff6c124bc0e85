package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 人脸抓拍事件记录
 */
@TableName("zjsu_event_face_capture")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuEventFaceCapture extends DaoBase implements Serializable {
}
