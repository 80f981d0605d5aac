/*
 * A drawing layer that registers itself with a Book when constructed and keeps a list of NoteBase
 * elements sorted by mIndexOnDraw. AddNote, RemoveNote and ClearAll change the list under its lock
 * and raise a flag, and GetAllNote rebuilds a cached array snapshot only when that flag is set.
 * OnDraw, while visible, calls OnBeginDraw, loads an orthographic view one screen in size centred
 * on mPointLookAt, and draws the snapshot in order. The view edges from the camera also drive
 * IsInsidePaper and the GetLeft/Right/Top/Bottom getters.
 */
package com.selnonor.mygamelib;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * 一个PaperBase可以理解为一个独立的GLSurfaceView绘制层
 * 可以有自己的触摸事件响应函数
 * @see Book
 */
public abstract  class PaperBase 
{
	//是否被初始化 
	boolean mIsInitPaper=false;
	//所有绘制元素列表
	private NoteBase []mArrayAllNote=null;
	//是否可以删除此对象
	boolean mIsFree=false;
	//更新绘制元素列表标志
	private boolean mHadUpdateListNote=false;
	//绘制元素列表
	private Vector<NoteBase> mListNoteBase=new Vector<NoteBase>();
	//屏幕宽度像素
	private float mNumPixelOfWidthScreen;
	//屏幕高度像素
	private float mNumPixelOfHeightScreen;
	//摄相机位置
	protected Point2D mPointLookAt;
	//需要被添加进去的Book对象
	private Book mTheBook;
	//是否可见
	public boolean mIsVisible ;
	//是否锁定 
	public boolean mIsLocked;

	/**
	 * 绘制元素列表比较规则，按照IndexOnDraw升序，小的先绘制
	 */
	class NotePaperCompare implements Comparator<NoteBase> 
	{
		/**
		 * Subtracting the two indices orders ascending: indices 1 and 3 give -2, so the 1 is drawn
		 * first and the 3 is drawn over it. Collections.sort is stable, so notes with equal
		 * indices keep their insertion order.
		 */
		@Override
		public int compare(NoteBase object1, NoteBase object2) {
			return object1.mIndexOnDraw- object2.mIndexOnDraw;
		}
	}
	
	/**
	 * 构造期
	 * @param book
	 */
	public PaperBase(Book book)
	{
		//得到屏幕宽度
		mNumPixelOfWidthScreen=book.GetNumPixelOfWidthScreen();
		//得到屏幕高度
		mNumPixelOfHeightScreen= book.GetNumPixelOfHeightScreen();
		//把屏幕中心设为缺省相机位置
		mPointLookAt=new Point2D( mNumPixelOfWidthScreen/2,mNumPixelOfHeightScreen/2);
		//把需要被添加进去的Book对象赋值
		mTheBook=book;
		//并把该对象添加到Book中
		book.AddPaper(this);
		//缺省值为不可见
		mIsVisible=false;
		//缺省值为不锁定
		mIsLocked=false;
	}

	//设置相机位置
	public void LookAt(float x,float y)
	{
		// The camera is the centre of the view. On an 800x480 screen the default (400,240) shows x
		// 0..800 and y 0..480, and LookAt(600,240) shifts that to x 200..1000.
		mPointLookAt.X=x;
		mPointLookAt.Y=y;
	}
	
	//显示
	public void Show()
	{
		// Only sets the flag; OnDraw checks it on every frame.
		mIsVisible=true;
	}
	
	//设置为锁定
	public void SetLocked(boolean val)
	{
		mIsLocked=val;
	}
	
	//设置为可见
	public void SetVisible(boolean val)
	{
		mIsVisible=val;
	}
	
	//在OnDraw中绘制元素前被调用
	protected abstract void OnBeginDraw(GL10 gl);
	
	//在TouchAction中被调用
	protected abstract void OnTouchAction(MotionEvent event);

	/**
	 * 添加一个绘制元素到列表中
	 */
	public void AddNote(NoteBase base)
	{
		// Holding the list lock means the add, the re-sort and the flag update cannot interleave
		// with a snapshot being copied in GetAllNote. Sorting after every add keeps the list in
		// draw order.
		synchronized (mListNoteBase) 
		{
			mListNoteBase.add(base);
			
			//按照IndexOnDraw升序 
			Collections.sort(mListNoteBase,new NotePaperCompare());
			
			//更新列表标志
			mHadUpdateListNote=true;
		}
	}
	
	/**
	 * 从列表中删除一个绘制元素,不在进行绘制
	 */
	public void RemoveNote(NoteBase base)
	{
		synchronized (mListNoteBase)
		{
			// Vector.remove(Object) drops only the first equal element. If the note is not in the
			// list, nothing changes but the flag is still raised.
			mListNoteBase.remove(base);
			
			//更新列表标志
			mHadUpdateListNote=true;
		}
	}
	
	/**
	 * 清空绘制元素列表
	 */
	public void ClearAll()
	{
		synchronized (mListNoteBase) 
		{
			mListNoteBase.clear();
			
			//更新列表标志
			mHadUpdateListNote=true;
		}
	}
	
	/**
	 * 得到所有绘制元素列表
	 */
	public NoteBase[] GetAllNote()
	{
		//如果有更新，才进行更新
		if(mHadUpdateListNote)
		{
			// The copy is made under the lock, and the draw loop iterates this array rather than
			// the Vector. An add or remove during a frame therefore only takes effect at the next
			// rebuild.
			synchronized (mListNoteBase)
			{
				//清除更新标志
				mHadUpdateListNote=false;
				
				NoteBase []arrayNote=new NoteBase[mListNoteBase.size()];
				mListNoteBase.toArray(arrayNote);
				
				mArrayAllNote=arrayNote;
			}
		}
		
		// This stays null until the first AddNote, RemoveNote or ClearAll. After ClearAll it is an
		// empty array.
		return mArrayAllNote;
	}
	
	/**
	 * 在这里进行绘制，最好制子类中使用Final关键字修饰，防止被复写
	 * 统一使用相同的相机模型
	 */
	protected void DrawAllNoteBase(GL10 gl)
	{
		NoteBase []arrayNote=GetAllNote();
		// Guards the null snapshot returned before any list change.
		if(arrayNote!=null)
		{
			for(int i=0;i<arrayNote.length;i++)
			{
				// Translating by the camera offset from the screen centre cancels the camera
				// shift, so these notes use screen coordinates. With the camera at (600,240) on
				// 800x480 the shift is (200,0), and a note at x=10 lands 10 pixels from the left
				// edge of the 200..1000 view.
				if(arrayNote[i].mAbsolutePostion)
				{
					//绝对位置的元素跟随相机平移
					gl.glPushMatrix();
					gl.glTranslatef(mPointLookAt.X-mNumPixelOfWidthScreen/2, 
							mPointLookAt.Y-mNumPixelOfHeightScreen/2, 0);			
					arrayNote[i].Draw(gl);
					gl.glPopMatrix();
				}
				else
				{
					//然后绘制其它元素
					arrayNote[i].Draw(gl);	
				}
			}
		}
	}
	
	/**
	 * 绘制出列表元素，子类可以在次方法中对不同元素分别实现绘制
	 */
	public void OnDraw(GL10 gl) 
	{
		// An invisible page skips OnBeginDraw as well as the notes.
		if (mIsVisible) 
		{
			//开始绘制
			OnBeginDraw(gl);
						
			gl.glPushMatrix();
			
			// The orthographic box is multiplied onto an identity modelview, so one unit equals
			// one pixel and the view spans the camera position plus or minus half the screen. The
			// near and far planes are -1 and 1.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			
			gl.glOrthof(-mNumPixelOfWidthScreen/2+mPointLookAt.X, mNumPixelOfWidthScreen/2+mPointLookAt.X, 
					-mNumPixelOfHeightScreen/2+mPointLookAt.Y, mNumPixelOfHeightScreen/2+mPointLookAt.Y, -1, 1);
			
			DrawAllNoteBase(gl);
			
			//恢复相机投影角度
			gl.glPopMatrix();
		}
	}
	

	/**
	 * 传递触屏事件
	 */
	public void TouchAction(MotionEvent event)
	{
		OnTouchAction(event);
	}

	/**
	 * Does nothing in this class.
	 */
	public void onSensorChanged(SensorEvent event)
	{
		
	}
	
	/**
	 * 判断指定点序列中是否有任一点在界面中，判断顺序是按照pArray的顺序
	 * 一旦发现有一点在目标对象矩形中，则返回true，否则返回false
	 */
	public boolean IsInsidePaper(Point2D[] pArray)
	{
		// These are the same edges the projection in OnDraw uses. Both bounds are inclusive, and
		// an empty array returns false.
		float left=-mNumPixelOfWidthScreen/2+mPointLookAt.X;
		float right=mNumPixelOfWidthScreen/2+mPointLookAt.X;
		float bottom=-mNumPixelOfHeightScreen/2+mPointLookAt.Y;
		float top=mNumPixelOfHeightScreen/2+mPointLookAt.Y;
		for (int i = 0; i < pArray.length; i++) 
		{
			if (pArray[i].X>=left&&pArray[i].X<=right) 
			{
				if (pArray[i].Y<=top&&pArray[i].Y>=bottom) 
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Each getter recomputes its edge from the current camera, so the values follow LookAt
	 * immediately.
	 */
	public float GetLeft()
	{
		return -mNumPixelOfWidthScreen/2+mPointLookAt.X;
	}
	
	public float GetRight()
	{
		return mNumPixelOfWidthScreen/2+mPointLookAt.X;
	}
	
	public float GetTop()
	{
		return mNumPixelOfHeightScreen/2+mPointLookAt.Y;
	}
	
	public float GetBottom()
	{
		return -mNumPixelOfHeightScreen/2+mPointLookAt.Y;
	}
	
	/**
	 * 标记此对象可以删除
	 */
	public void Close()
	{
		// Only raises mIsFree; nothing in this class acts on it.
		mIsFree=true;
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}
}
