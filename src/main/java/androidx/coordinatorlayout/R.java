package androidx.coordinatorlayout;

public final class R {
   private R() {
   }

   public static final class attr {
      public static final int coordinatorLayoutStyle = 2130968915;
      public static final int keylines = 2130969190;
      public static final int layout_anchor = 2130969210;
      public static final int layout_anchorGravity = 2130969211;
      public static final int layout_behavior = 2130969212;
      public static final int layout_dodgeInsetEdges = 2130969261;
      public static final int layout_insetEdge = 2130969271;
      public static final int layout_keyline = 2130969272;
      public static final int statusBarBackground = 2130969559;

      private attr() {
      }
   }

   public static final class id {
      public static final int bottom = 2131361968;
      public static final int end = 2131362101;
      public static final int left = 2131362179;
      public static final int none = 2131362280;
      public static final int right = 2131362348;
      public static final int start = 2131362410;
      public static final int top = 2131362469;

      private id() {
      }
   }

   public static final class style {
      public static final int Widget_Support_CoordinatorLayout = 2131952643;

      private style() {
      }
   }

   public static final class styleable {
      public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
      public static final int CoordinatorLayout_Layout_layout_anchor = 1;
      public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
      public static final int CoordinatorLayout_Layout_layout_behavior = 3;
      public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
      public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
      public static final int CoordinatorLayout_Layout_layout_keyline = 6;
      public static final int CoordinatorLayout_keylines = 0;
      public static final int CoordinatorLayout_statusBarBackground = 1;
      public static final int[] CoordinatorLayout = new int[]{2130969190, 2130969559};
      public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969210, 2130969211, 2130969212, 2130969261, 2130969271, 2130969272};

      private styleable() {
      }
   }
}
