/*
 * Shows one article passed in through the intent: its picture, title, creation date and body, plus
 * an author name supplied as a separate extra.
 */
package com.zentanex.dd.activity;

import android.content.Intent;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

public class ArticleDetailActivity extends BaseActivity {

	// /view 声明
	private RoundNetworkImageView head, headTmp;
	private TextView time, content, title, author;
	private HttpStruct.PlatformArticles article;
	private String name = "";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_article_detail);
		setbackTitle("文章详情");
		// ///获取数据
		Intent intent = this.getIntent();
		article = (HttpStruct.PlatformArticles) intent.getSerializableExtra("article");
		name = intent.getStringExtra("name");
		// /view实例
		findView();
		// Must run after findView, because it fills the views that findView binds.
		afterFindView();
	}

	private void afterFindView() {
		// With no article extra every view keeps its layout contents. Otherwise empty title or
		// body fields are blanked, and create_time is shown day-only in yyyy-MM-dd form.
		if (article != null) {
			// head
			if (!StringUtil.isNullOrEmpty(article.pic)) {
				// The picture path is turned into a full URL by StringUtil.imgUrlHead and fetched
				// through the shared image loader.
				headTmp.setImageUrl(StringUtil.imgUrlHead(article.pic), ImageCacheManager.getInstance().getImageLoader());// 加载
			}
			// title
			if (!StringUtil.isNullOrEmpty(article.title)) {
				title.setText(article.title);
			} else {
				title.setText("");
			}
			// time
			time.setText(StringUtil.formatDate(article.create_time, "yyyy-MM-dd"));
			// content
			if (!StringUtil.isNullOrEmpty(article.content)) {
				content.setText(article.content);
			} else {
				content.setText("");
			}
			// An absent or empty name extra blanks the author text.
			if (!StringUtil.isNullOrEmpty(name)) {
				author.setText(name);
			} else {
				author.setText("");
			}
		}
	}

	private void findView() {
		headTmp = (RoundNetworkImageView) findViewById(R.id.head);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		title = (TextView) findViewById(R.id.title);
		author = (TextView) findViewById(R.id.author);
	}

}
