package cn.lorvaria.phoneassist.shareThreePartLoginEvent;

// 手游助手提供的第三方登录服务
interface ThreePartLoginEvent {
    String LoginEvent(int type);
}
