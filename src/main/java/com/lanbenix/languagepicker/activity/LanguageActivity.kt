/*
 * Lets the user pick a language from a list, requests that language through Play split install,
 * and switches the app's locale to it. LanguageScreenViewModel owns the data and pushes the
 * language list, loading state, progress and header text through LiveData that this activity
 * observes. Row clicks flow from the adapter back to the view model. The chosen language is read
 * from the adapter only when the select menu item is tapped, and that tap also finishes the
 * activity.
 */
package com.lanbenix.languagepicker.activity

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import picker.LanguageAdapter
import picker.LanguageScreenViewModel
import res.R
import java.util.Locale

class LanguageActivity : AppCompatActivity() {


    private lateinit var adapter: LanguageAdapter

    private lateinit var viewModel: LanguageScreenViewModel

    /**
     * These views are nullable and updated with ?., so a layout lacking one of these ids just
     * skips that update instead of crashing.
     */
    private var listLayout: ConstraintLayout? = null
    private var loadingLayout: ConstraintLayout? = null
    private var progressBar: ProgressBar? = null
    private var titleView: AppCompatTextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.language_picker_activity)
        // The view model must exist before initViews, because the adapter is built from its
        // movableList.
        viewModel = ViewModelProvider(this).get(LanguageScreenViewModel::class.java)
        setupToolbar()
        // initViews must run before initObserver, since the observers call the lateinit adapter,
        // which would throw UninitializedPropertyAccessException if read before assignment.
        initViews()
        initObserver()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.language_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.mnSelect) {
            installSelectedLanguage()
            // finish runs even when nothing is selected; in that case no result was set and the
            // caller gets the default canceled result.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun installSelectedLanguage() {
        val selectedLanguageModel = adapter.getSelectedLanguage()
        // A null selection skips the install, the locale change and the OK result.
        selectedLanguageModel?.let { model ->
            val request = SplitInstallRequest.newBuilder()
                .addLanguage(Locale.forLanguageTag(model.languageCode()))
                .build()
            // The returned task is not awaited, so the locale below is applied immediately, while
            // the language download may still be in progress.
            SplitInstallManagerFactory.create(this).startInstall(request)
            // forLanguageTags parses the code into a list and takes its first locale, so "pt-BR"
            // becomes Locale pt_BR. The !! throws if the list is empty.
            val locale = LocaleListCompat.forLanguageTags(model.languageCode())[0]!!
            Locale.setDefault(locale)
            // The current configuration is copied so that only the locale changes. Writing it to
            // the application context's resources lets later screens that read them see the new
            // language.
            val config = Configuration(resources.configuration).apply { setLocale(locale) }
            applicationContext.resources.updateConfiguration(config, resources.displayMetrics)
            setResult(Activity.RESULT_OK)
        }
    }

    private fun initObserver() {
        viewModel.languages.observe(this) {
            adapter.setLanguageList(it)
        }
        viewModel.isLoading.observe(this) {
            // The list and loading layouts are always shown oppositely: true shows the loading
            // layout and hides the list.
            listLayout?.visibility = if (!it) View.VISIBLE else View.GONE
            loadingLayout?.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.loadingProgress.observe(this) {
            progressBar?.progress = it
        }
        viewModel.headerText.observe(this) {
            titleView?.text = it
        }

    }

    private fun initViews() {
        // The adapter starts on the view model's movableList, and later updates arrive through the
        // languages observer via setLanguageList.
        adapter = LanguageAdapter(viewModel.movableList) { position ->
            viewModel.onLanguageItemClick(position)
        }
        findViewById<RecyclerView?>(R.id.rvLanguage)?.adapter = adapter
        listLayout = findViewById(R.id.unCompleteLayout)
        loadingLayout = findViewById(R.id.loadingProgressLayout)
        progressBar = findViewById(R.id.progressbar)
        titleView = findViewById(R.id.tvTitle)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar?>(R.id.toolBar)
        // The action bar is set only when the layout contains the toolbar id.
        toolbar?.let { setSupportActionBar(it) }
    }


}
